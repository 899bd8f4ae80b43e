/*
 * Shows an image under a centered crop frame with the outside masked, and writes the framed part
 * to a file. updateMatrix runs whenever the frame size, the bitmap or the layout changes; it
 * places focusRect and sets the image matrix so the image covers the frame. onDraw and
 * getCropBitmap both read the frame through getCropRect, so the masked hole and the saved area
 * match. saveBitmapToFile crops on the calling thread, encodes on a new thread, and reports
 * through notifySaved on the main looper.
 */
package com.zaldenor.mobile.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaldenor.mobile.photo.activity.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片控件：图片铺满居中的裁剪框(矩形或圆形)，框外加遮罩，保存时输出裁剪框内的图片
 */
public class CropImageView extends ImageView {

    /**
     * Receives the result of saveBitmapToFile on the main thread; on failure the file passed is
     * the name that was to be written, which may not exist.
     */
    public interface OnBitmapSaveCompleteListener {
        void onSaveSuccess(File file);

        void onSaveFailure(File file);
    }

    private CropImageActivity.Style style = CropImageActivity.Style.RECTANGLE;
    /**
     * Requested frame size in pixels; zero or less falls back, the width to the view width and the
     * height to the frame width, giving a square.
     */
    private int focusWidth;
    private int focusHeight;
    //裁剪框在控件中的位置
    private final RectF focusRect = new RectF();
    /**
     * Translucent black set in the constructor, painted over everything outside the crop frame.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    /**
     * Bound to the main looper so listener callbacks reach the UI thread even when the save
     * finishes on its worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBitmapSaveCompleteListener listener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is needed for the matrix set in updateMatrix to take effect; other scale types
        // would place the image themselves.
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp stroke converted to pixels with the screen density.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setFocusStyle(CropImageActivity.Style style) {
        this.style = style;
        // The style changes only the drawn shape and the cropped area, not the frame size, so a
        // redraw is enough.
        invalidate();
    }

    public void setFocusWidth(int width) {
        this.focusWidth = width;
        updateMatrix();
    }

    public void setFocusHeight(int height) {
        this.focusHeight = height;
        updateMatrix();
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new bitmap has a new intrinsic size, so the scale and translation must be recomputed.
        updateMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the first layout the view size is zero and updateMatrix returns early, so this
        // call is what first places the frame.
        updateMatrix();
    }

    /**
     * 裁剪框按给定宽高居中，超出控件时按比例缩小；图片缩放到刚好铺满裁剪框并居中
     */
    private void updateMatrix() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // Example: view 1080x1920, focusWidth 1200, focusHeight 0 gives a 1200x1200 frame; fit =
        // min(1, min(0.9, 1.6)) = 0.9, so the frame becomes 1080x1080 with its top at 420. The cap
        // of 1 means a frame is only shrunk, never enlarged.
        float width = focusWidth > 0 ? focusWidth : viewWidth;
        float height = focusHeight > 0 ? focusHeight : width;
        float fit = Math.min(1f, Math.min(viewWidth / width, viewHeight / height));
        width *= fit;
        height *= fit;
        focusRect.set((viewWidth - width) / 2, (viewHeight - height) / 2,
                (viewWidth + width) / 2, (viewHeight + height) / 2);

        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            // The larger ratio makes the image cover the frame on both axes. Example: a 2000x1000
            // bitmap in a 1080x1080 frame gives max(0.54, 1.08) = 1.08, so the image is 2160x1080
            // and overflows sideways; the translation centers it on the view center, which is also
            // the frame center.
            float scale = Math.max(width / dw, height / dh);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((viewWidth - dw * scale) / 2, (viewHeight - dh * scale) / 2);
            setImageMatrix(matrix);
        }
        // Redraws the mask even when there is no drawable yet.
        invalidate();
    }

    /**
     * 实际裁剪的区域：矩形为裁剪框，圆形为框内居中的正方形
     */
    private RectF getCropRect() {
        // Copies focusRect so the circle case does not alter the stored frame.
        RectF rect = new RectF(focusRect);
        if (style == CropImageActivity.Style.CIRCLE) {
            // The circle is inscribed in the frame: an 800x600 frame gives radius 300 and a
            // 600x600 square.
            float radius = Math.min(rect.width(), rect.height()) / 2;
            rect.set(rect.centerX() - radius, rect.centerY() - radius, rect.centerX() + radius, rect.centerY() + radius);
        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame stays empty until updateMatrix has run with a nonzero view size.
        if (focusRect.isEmpty()) {
            return;
        }
        RectF crop = getCropRect();
        maskPath.reset();
        // With even-odd filling, the area covered by both the full-view rectangle and the crop
        // shape is left unfilled, which cuts the hole in the mask.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (style == CropImageActivity.Style.CIRCLE) {
            maskPath.addCircle(crop.centerX(), crop.centerY(), crop.width() / 2, Path.Direction.CW);
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawCircle(crop.centerX(), crop.centerY(), crop.width() / 2, borderPaint);
        } else {
            maskPath.addRect(crop, Path.Direction.CW);
            canvas.drawPath(maskPath, maskPaint);
            canvas.drawRect(crop, borderPaint);
        }
    }

    /**
     * 裁剪框内的图片缩放到expectWidth x expectHeight；圆形且不要求矩形时输出透明背景的圆形(边长取较小值)
     */
    private Bitmap getCropBitmap(int expectWidth, int expectHeight, boolean circle) {
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable gives access to source pixels; any other drawable makes the crop
        // fail with null.
        if (!(drawable instanceof BitmapDrawable) || focusRect.isEmpty()) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        if (source == null || source.isRecycled()) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse maps view coordinates back to bitmap pixels; a matrix with zero scale cannot
        // be inverted.
        if (!getImageMatrix().invert(inverse)) {
            return null;
        }
        RectF rect = getCropRect();
        // Continuing the 2000x1000 example, the matrix is scale 1.08 with translation (-540, 420);
        // the frame 0..1080 by 420..1500 maps back to x 500..1500 and y 0..1000 of the bitmap.
        inverse.mapRect(rect);
        Rect sourceRect = new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
        // Clips the area to the bitmap bounds; when they do not overlap at all the crop returns
        // null.
        if (!sourceRect.intersect(0, 0, source.getWidth(), source.getHeight())) {
            return null;
        }
        if (circle) {
            // A circular output is square, with the smaller requested side.
            expectWidth = expectHeight = Math.min(expectWidth, expectHeight);
        }
        Bitmap output = Bitmap.createBitmap(expectWidth, expectHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (circle) {
            // The filled circle is drawn first; SRC_IN then keeps bitmap pixels only where the
            // circle was painted, leaving the corners transparent.
            canvas.drawCircle(expectWidth / 2f, expectHeight / 2f, expectWidth / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        // The cropped area is stretched to the output size, so a request with a different aspect
        // ratio distorts the image.
        canvas.drawBitmap(source, sourceRect, new Rect(0, 0, expectWidth, expectHeight), paint);
        return output;
    }

    /**
     * 裁剪后在后台线程写入folder下的新文件，结果在主线程回调OnBitmapSaveCompleteListener
     */
    public void saveBitmapToFile(final File folder, int expectWidth, int expectHeight, boolean isSaveRectangle) {
        // A circular file is written only when the frame style is circle and the caller has not
        // asked for a rectangle.
        final boolean circle = style == CropImageActivity.Style.CIRCLE && !isSaveRectangle;
        // PNG keeps the transparent corners of a circle; the timestamp in the name separates
        // saves.
        final File file = new File(folder, "IMG_" + System.currentTimeMillis() + (circle ? ".png" : ".jpg"));
        // Cropping reads the drawable and image matrix, so it runs here on the calling thread
        // before the worker starts.
        final Bitmap bitmap = getCropBitmap(expectWidth, expectHeight, circle);
        if (bitmap == null) {
            // Even an immediate failure is reported through the handler, so callers always receive
            // the result later on the main thread.
            notifySaved(false, file);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                FileOutputStream out = null;
                try {
                    if (!folder.exists()) {
                        // The result of mkdirs is not checked; if the folder is still missing,
                        // opening the stream throws and success stays false.
                        folder.mkdirs();
                    }
                    out = new FileOutputStream(file);
                    // The quality of 90 applies to JPEG; PNG is lossless and ignores it.
                    success = bitmap.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The bitmap was created only for this save, so it is recycled whether or not
                    // encoding succeeded.
                    bitmap.recycle();
                }
                notifySaved(success, file);
            }
        }).start();
    }

    private void notifySaved(final boolean success, final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the callback runs, so one set or cleared after the
                // save started is the one used.
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onSaveSuccess(file);
                } else {
                    listener.onSaveFailure(file);
                }
            }
        });
    }
}
