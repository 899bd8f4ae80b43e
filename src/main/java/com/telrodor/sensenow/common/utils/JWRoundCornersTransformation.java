/*
 * Paints a Glide-loaded bitmap onto a same-sized ARGB_8888 bitmap through a BitmapShader, so only
 * the shapes drawn with that paint carry image pixels. transform gets a pooled or new target
 * bitmap, builds the shader paint and calls drawCorners, which picks one drawing helper by
 * cornerType. Each helper covers the image with rectangles that leave out the rounded corners and
 * fills those corners with pie-shaped quarter arcs. The result is wrapped in a BitmapResource tied
 * to the same pool, and getId puts radius and corner type into Glide's cache key.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Glide transformation that redraws a bitmap with some or all of its corners rounded, as chosen by
 * cornerType. Each corner is a quarter circle of radius, and diameter is 2 * radius, so the arcs
 * and the rectangles around them meet.
 */
public class JWRoundCornersTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool; //glide的位图池，用来复用bitmap
    private int radius;     //圆角半径
    private int diameter;   //画圆角的时候会使用到
    private CornerType cornerType;  //圆角类型

    public JWRoundCornersTransformation(Context context, int radius, CornerType cornerType) {
        // The pool comes from the Glide singleton for this context and is passed again to
        // BitmapResource.obtain, so the output bitmap can go back to the same pool.
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        // Worked example: radius 20 gives diameter 40, the side of the square that bounds each
        // quarter-circle arc drawn from a corner.
        this.diameter = 2 * radius;
        this.cornerType = cornerType;
    }

    /**
     * 使用图片改变大小后一系列的统一过程，我们再这里处理图片
     *
     * 主要就是创建一个shader（shader解决的是一个用什么颜色来填充的问题）
     * 然后就是创建一个paint,在paint中设置这个shader，
     * 最后就是按圆角类型绘制，这些api是在canvas中的
     *
     * 需要创建一个canvas，在canvas中绘制圆角的方法就有了，
     * 前面创建的那个paint就是在canvas中绘制时的参数
     *
     * 1、创建bitmap之后创建canvas；
     *
     * 2、使用bitmap创建一个shader；
     *
     * 3、创建paint，指定抗锯齿以及前面的shader；
     *
     * 4、使用canvas对bitmap进行绘制。至于canvas初始的bitmap，就是
     *
     * 在canvas创建的时候直接传入bitmap作为参数进行初始化就可以了，并且这个就是最终返回的结果
     */

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {

        //初始化操作，获取图片和它的宽高，根据宽高从bitmap池里获取到一个bitmap，如果没有就创建一个新bitmap
        //创建一个canvas，canvas的好处是它可以直接在上面进行绘制，
        Bitmap bitmap = resource.get();
        // Size comes from the incoming bitmap; outWidth and outHeight are not used, so the output
        // keeps the source's dimensions.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The pool returns null when it holds no bitmap of this size and config, hence the
        // createBitmap fallback; a newly created ARGB_8888 bitmap starts fully transparent, which
        // leaves the cut-off corners see-through.
        Bitmap roundCorner = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (null == roundCorner) {
            roundCorner = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(roundCorner);

        Paint paint = new Paint();
        paint.setAntiAlias(true);       //抗锯齿
        //初始化BitmapShader，传入bitmap对象
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //CLAMP 拉伸，这里是围绕着bitmap四周的颜色进行拉伸
        paint.setShader(bitmapShader);     //shader解决的是一个用什么颜色来填充的问题
        drawCorners(canvas,paint,width,height);

        // Wrapping with the pool lets Glide put roundCorner back into the pool when the resource
        // is released.
        return BitmapResource.obtain(roundCorner, bitmapPool);
    }


    //----------- 绘制工具类方法 -----------------//

    /**
     * 具备不同圆角的绘制方法，主要逻辑就是，
     * 先用长方形画出不需要圆角的部分
     * 最后通过canvas的drawArc方法画出需要的圆角
     */

    private void drawCorners(Canvas canvas, Paint paint, float width, float height) {
        // The switch throws NullPointerException on a null cornerType; every other constant has
        // its own case, so default is reached together with ALL only.
        switch (cornerType) {
            case LEFT_TOP:
                drawLeftTop(canvas, paint, width, height);
                break;
            case LEFT_BOTTOM:
                drawLeftBottom(canvas, paint, width, height);
                break;
            case RIGHT_TOP:
                drawRightTop(canvas, paint, width, height);
                break;
            case RIGHT_BOTTOM:
                drawRightBottom(canvas, paint, width, height);
                break;
            case LEFT:
                drawLeft(canvas, paint, width, height);
                break;
            case RIGHT:
                drawRight(canvas, paint, width, height);
                break;
            case BOTTOM:
                drawBottom(canvas, paint, width, height);
                break;
            case TOP:
                drawTop(canvas, paint, width, height);
                break;
            case ALL:
            default:
                // drawRoundRect rounds all four corners with the same radius on both axes.
                canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
                break;
        }
    }

    ///----------------  左上角  ----------------------///
    private void drawLeftTop(Canvas canvas, Paint paint, float width, float height) {
        // Trace for width 100, height 80, radius 10: (10,0)-(100,80) covers everything right of a
        // 10-wide left strip, (0,10)-(10,80) fills that strip below the corner, and the arc in
        // (0,0)-(20,20) from 180° sweeping 90° clockwise fills the top-left quarter circle, with
        // useCenter true making it a pie wedge.
        canvas.drawRect(new RectF(radius, 0, width, height), paint);
        canvas.drawRect(new RectF(0, radius, radius, height), paint);
        canvas.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);
    }
    ///----------------  左下角  -------------------------///
    private void drawLeftBottom(Canvas canvas, Paint paint, float width, float height) {
        // The main rect stops radius above the bottom, the second fills the bottom strip right of
        // the corner, and the arc from 90° to 180° (bottom to left) fills the bottom-left corner.
        canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
        canvas.drawRect(new RectF(radius, height - radius, width, height), paint);
        canvas.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true, paint);
    }
    ///-------------- 右上角 -----------------------------///
    private void drawRightTop(Canvas canvas, Paint paint, float width, float height) {
        // Uses the mirror layout of drawLeftTop: the strip sits on the right, and the arc runs
        // from 270° (top) to 360° (right) in the top-right square.
        canvas.drawRect(new RectF(0, 0, width - radius, height), paint);
        canvas.drawRect(new RectF(width - radius, radius, width, height), paint);
        canvas.drawArc(new RectF(width - diameter, 0, width, diameter), 270, 90, true, paint);
    }
    ///--------------  右下角  ----------------------------///
    private void drawRightBottom(Canvas canvas, Paint paint, float width, float height) {
        // The bottom strip stops radius short of the right edge, and the arc from 0° (right) to
        // 90° (bottom) fills that gap.
        canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
        canvas.drawRect(new RectF(0, height - radius, width - radius, height), paint);
        canvas.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
    }
    //---------------  左、右  ----------------------------------
    ///---------------左边  ---------------------------///
    private void drawLeft(Canvas canvas, Paint paint, float width, float height) {
        // Two corners on one side: the left strip runs only from radius to height - radius, so the
        // top arc (180°–270°) and the bottom arc (90°–180°) fill both of its ends; this layout
        // assumes diameter fits within width and height.
        canvas.drawRect(new RectF(radius, 0, width, height), paint);
        canvas.drawRect(new RectF(0, radius, radius, height - radius), paint);
        canvas.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);
        canvas.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true, paint);
    }
    ///---------------右边  ---------------------------///
    private void drawRight(Canvas canvas, Paint paint, float width, float height) {
        // Mirror of drawLeft on the right edge, with arcs 270°–360° at the top and 0°–90° at the
        // bottom.
        canvas.drawRect(new RectF(0, 0, width - radius, height), paint);
        canvas.drawRect(new RectF(width - radius, radius, width, height - radius), paint);
        canvas.drawArc(new RectF(width - diameter, 0, width, diameter), 270, 90, true, paint);
        canvas.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
    }
    //---------------  上、下  ----------------------------------
    ///---------------上边  ---------------------------///
    private void drawTop(Canvas canvas, Paint paint, float width, float height) {
        // The top strip spans radius to width - radius, and the two top corner squares take arcs
        // 180°–270° (left) and 270°–360° (right).
        canvas.drawRect(new RectF(0, radius, width, height), paint);
        canvas.drawRect(new RectF(radius, 0, width - radius, radius), paint);
        canvas.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);
        canvas.drawArc(new RectF(width - diameter, 0, width, diameter), 270, 90, true, paint);
    }
    ///---------------下边  ---------------------------///
    private void drawBottom(Canvas canvas, Paint paint, float width, float height) {
        // The bottom strip spans radius to width - radius, with arcs 90°–180° at the bottom-left
        // and 0°–90° at the bottom-right.
        canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
        canvas.drawRect(new RectF(radius, height - radius, width - radius, height), paint);
        canvas.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true, paint);
        canvas.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
    }

    @Override
    public String getId() {
        // Glide uses this id to tell transformations apart in its cache key. Radius, diameter and
        // corner type go into it.
        return "RoundedTransformation(radius=" + radius + ", diameter=" + diameter + ", cornerType=" + cornerType + ")";
    }
    /**
     * ALL rounds every corner, the four single names round one corner, and LEFT, RIGHT, TOP and
     * BOTTOM round the two corners on that side.
     */
    public enum CornerType {
        ALL,
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM,
        LEFT, RIGHT, BOTTOM, TOP
    }
}
