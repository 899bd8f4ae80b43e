/*
 * Holds a snapshot of an image's geometry: four rectangles, a center point, scale, rotation and
 * scale type. The constructor copies each rectangle and the point into its own objects with set(),
 * so later changes to the caller's objects do not alter the snapshot.
 */
package com.zaldenor.big_image;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageState {
    RectF initialRect = new RectF();
    RectF viewRect = new RectF();
    RectF matrixRect = new RectF();
    RectF cropRect = new RectF();
    PointF center = new PointF();
    float scale;
    ImageView.ScaleType scaleType;
    float rotation;

    public ImageState(RectF initialRect, RectF viewRect, RectF matrixRect, RectF cropRect, PointF center, float scale, float rotation, ImageView.ScaleType scaleType) {
        this.initialRect.set(initialRect);
        this.viewRect.set(viewRect);
        this.matrixRect.set(matrixRect);
        this.scale = scale;
        this.scaleType = scaleType;
        this.rotation = rotation;
        this.cropRect.set(cropRect);
        this.center.set(center);
    }
}
