// Stand-in for the Google Mobile Vision class com.google.android.gms.vision.face.Face: a detected face's box.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Face {
    private final PointF position;
    private final float width;
    private final float height;

    public Face(PointF position, float width, float height) {
        this.position = position;
        this.width = width;
        this.height = height;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
