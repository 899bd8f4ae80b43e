/*
 * Draws the view's drawable as a disc. onDraw turns the drawable into a bitmap through getBitmap,
 * then scales and centres that bitmap in a shader so it covers the largest circle that fits inside
 * the padding, and fills the circle with it. When the colour set by setBorderColorResource is not
 * fully transparent, a stroke of borderWidth pixels is drawn along the circle's inner edge. The
 * paints and the matrix are fields reused on each draw; only the shader is made anew each time.
 */
package com.zaldenor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Avatar view: draws its image centre-cropped into a circle, with an optional ring around it.
 */
public class CircleImageView extends ImageView {

    /**
     * Ring width in dp; the constructor turns it into whole pixels.
     */
    private static final int DEFAULT_BORDER_WIDTH_DP = 2;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Starts transparent, so no ring is drawn until setBorderColorResource supplies a visible
     * colour.
     */
    private int borderColor = Color.TRANSPARENT;
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Rounds dp times density to the nearest pixel: at density 2.625, 2 dp gives 5.25 + 0.5 =
        // 5.75, cast to 5 px.
        borderWidth = (int) (DEFAULT_BORDER_WIDTH_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        // Stroke style makes the second drawCircle in onDraw paint only the ring, not a filled
        // disc.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /** Colour of the ring, from a colour resource; a transparent colour draws no ring. */
    public void setBorderColorResource(int colorRes) {
        borderColor = ContextCompat.getColor(getContext(), colorRes);
        // The new colour only shows after a redraw, which invalidate requests.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable nothing is drawn, not even the ring.
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding that takes up the whole view leaves nothing to draw.
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The shorter side sets the radius so the circle fits: a 100 x 60 content area gives
        // radius 30, centred at (50, 30) plus the left and top padding.
        float radius = Math.min(width, height) / 2f;

        // Centre-crop: scale so the bitmap covers the circle's square, then centre it.
        float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
        // Example: a 200 x 100 bitmap with radius 30 gives max(60/200, 60/100) = 0.6, so it
        // becomes 120 x 60 and its shorter side exactly spans the diameter.
        shaderMatrix.setScale(scale, scale);
        // The shift uses the scaled size: with centre (50, 30), a 120 x 60 image moves by (50 -
        // 60, 30 - 30) = (-10, 0), putting its middle on the circle's centre.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The local matrix maps bitmap pixels to view coordinates, so the shader fills the circle
        // with the scaled, centred image.
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);

        if (Color.alpha(borderColor) != 0 && borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the path sits half a stroke inside: radius 30
            // and width 5 put it at 27.5, and the ring covers 25 to 30 over the image's edge.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    /**
     * Returns a bitmap drawable's own bitmap; any other drawable is rendered into a new ARGB_8888
     * bitmap on each call.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A colour drawable draws the same colour everywhere, so a 2 x 2 bitmap suffices once the
        // shader scales it up.
        int w = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
        int h = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size are rendered at the view's size, at least 1 x 1 so
        // createBitmap gets positive sizes.
        if (w <= 0 || h <= 0) {
            w = Math.max(1, getWidth());
            h = Math.max(1, getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable would draw into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
