/*
 * Draws a ring progress indicator. onDraw first strokes a full back circle, then draws the
 * progress arc as 100 short arcs, each colored by blending the start and end colors. It then
 * optionally draws the score number and a centered title and subtitle. setCurrentCount clamps to
 * maxCount and redraws. The angle, color and stroke setters only store values, which show on the
 * next draw. onMeasure takes the width from the parent and uses a 15dp height unless the height is
 * exact.
 */
package com.telrodor.sensenow.common.utils.widget.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.DensityUtils;

/**
 * 自定义进度view
 */
@SuppressLint("DrawAllocation")
public class CircleProgressView extends View {

    private static final String TAG = CircleProgressView.class.getSimpleName();

    // 渐变颜色数组
    private int[] section_colors = new int[]{getContext().getResources().getColor(R.color.red_06a), getContext().getResources().getColor(R.color.red_06a), getContext().getResources().getColor(R.color.red_06a)};

    private Paint mPaint;
    private Paint mTextPaint;
    private Paint mTitlePaint;
    private Paint mSubtitlePaint;
    private Paint mPauseImagePaint;
    private int mWidth;
    // 默认进度条最大值
    private float maxCount = 100;
    // 当前进度
    private float currentCount;
    private int score;
    // 外圆起始渐变色
    private int mStartColor = section_colors[0];
    // 外圆结束渐变色
    private int mEndColor = section_colors[2];

    private String mTitle = "Aleady cleaned";
    private String mSubTitle = "500M";

    private boolean mScoreVisible = true;
    private boolean mCenterTextVisible = false;

    private int mHeight;
    //中间文字大小
    private int mScoreSpSize = 25;

    private float mCircleStrokeWidthSp = 2;
    /**
     * Number of pieces the progress arc is drawn in; both anglePerSegment and the color ramp
     * divide by it.
     */
    private static final int segment = 100;

    private int mBackCircleColor = getContext().getResources().getColor(R.color.black_e3f);
    //设置总角度，默认360 顺时针，负值逆时针
    private float totalAngle = 360;
    //每份进度占的角度
    private float anglePerSegment = totalAngle / segment;
    //起始角的位置
    private float startAnglePosition = 0;

    /**
     * totalAngle is the sweep in degrees, negative for anticlockwise, and startAnglePosition is an
     * offset from the top. anglePerSegment is recomputed so the 100 segments still cover the
     * sweep, e.g. 270 gives 2.7 degrees each.
     */
    public void setAngle(final float totalAngle, final float startAnglePosition) {
        this.totalAngle = totalAngle;
        this.startAnglePosition = startAnglePosition;
        anglePerSegment = totalAngle / segment;
    }

    public void setStartColor(final int mStartColor) {
        this.mStartColor = mStartColor;
    }

    public void setEndColor(final int mEndColor) {
        this.mEndColor = mEndColor;
    }

    public void setBackCircleColor(final int mBackCircleColor) {
        this.mBackCircleColor = mBackCircleColor;
    }

    /**
     * The paint is resized here because init only sized it from the default.
     */
    public void setScoreSpSize(final int mScoreSpSize) {
        this.mScoreSpSize = mScoreSpSize;
        mTextPaint.setTextSize(DensityUtils.spToPx(getContext(), mScoreSpSize));
    }

    /**
     * onDraw converts this with dpToPx; the back circle uses this width and the progress arc twice
     * it.
     */
    public void setCircleStrokeWithSp(final float with) {
        this.mCircleStrokeWidthSp = with;
    }

    public void setCenterText(final String mTitle, final String mSubTitle) {
        this.mTitle = mTitle;
        this.mSubTitle = mSubTitle;
        invalidate();
    }

    public void setScoreVisible(final boolean pScoreVisible) {
        this.mScoreVisible = pScoreVisible;
        invalidate();
    }

    public void setCenterTextVisible(final boolean pCenterTextVisible) {
        this.mCenterTextVisible = pCenterTextVisible;
        invalidate();
    }

    /**
     * Swaps the gradient ends, so the ramp runs from the end color to the start color and back.
     */
    public void setMixColorReverse() {
        this.mStartColor = section_colors[2];
        this.mEndColor = section_colors[0];
    }

    /**
     * Keeps startAnglePosition and recomputes the per-segment angle, here -3.6 degrees.
     */
    public void setAnticlockwise() {
        this.totalAngle = -360;
        this.anglePerSegment = totalAngle / segment;
    }

    public CircleProgressView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(final Context context) {
        this(context, null);
    }

    public CircleProgressView(final Context pContext, final AttributeSet pAttrs, final int
            pDefStyleAttr) {
        super(pContext, pAttrs, pDefStyleAttr);
        init(pContext);
    }

    /**
     * mPaint strokes both arcs with round caps. The three text paints center text horizontally, so
     * the x passed to drawText is the text's middle.
     */
    private void init(final Context pContext) {
        mPaint = new Paint();
        mTextPaint = new Paint();
        mTitlePaint = new Paint();
        mSubtitlePaint = new Paint();
        mPauseImagePaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeWidth(3);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(DensityUtils.spToPx(getContext(), mScoreSpSize));
        mTextPaint.setColor(getResources().getColor(R.color.red_06a));

        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setStrokeWidth(2);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTextSize(DensityUtils.spToPx(getContext(), 18));
        mTitlePaint.setColor(getResources().getColor(R.color.black_b61));

        mSubtitlePaint.setAntiAlias(true);
        mSubtitlePaint.setStrokeWidth(4);
        mSubtitlePaint.setTextAlign(Paint.Align.CENTER);
        mSubtitlePaint.setTextSize(DensityUtils.spToPx(getContext(), 30));
        mSubtitlePaint.setColor(getResources().getColor(R.color.gray_1cb));

        mPauseImagePaint.setAntiAlias(true);
    }


    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, "DEBUG onDraw...");

        // 圆弧的外切矩形
        RectF rect = new RectF(20, 20, mWidth -
                20, mHeight - 20);

        //画弧线
        mPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), mCircleStrokeWidthSp));
        // The back circle covers the whole sweep first so the progress arc paints over it.
        mPaint.setColor(mBackCircleColor);
        // Progress share of the sweep, e.g. 40 of 100 with 360 gives 144 degrees; negative when
        // anticlockwise.
        float passedAngle = currentCount / maxCount * totalAngle;
        canvas.drawArc(rect, -90 + startAnglePosition, totalAngle, false, mPaint);

        float cl = segment;
        int alpha, red, green, blue;
        mPaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), mCircleStrokeWidthSp * 2F));
        for (int i = 0; i < segment; i++) {
            float angleStart = startAnglePosition + anglePerSegment * i;
            float angleEnd = startAnglePosition + anglePerSegment * (i + 1);

            // 颜色变化值
            float v = 0;
            // v rises from 0 to 1 over the first half of the sweep and falls back over the second,
            // so the color goes from start to end and back to start. With 360 and no offset, i=25
            // gives 0.5, i=50 (angleStart 180, not past half) gives 1.0, and i=51 gives 0.98.
            if (Math.abs(angleStart) > Math.abs(totalAngle / 2)) {
                v = 1 - (i - cl / 2) * 2 / cl;
            } else {
                v = i * 2 / cl;
            }

            // Each channel is a linear blend weighted by v, truncated to int.
            alpha = (int) (Color.alpha(mStartColor) * (1 - v) + Color.alpha(mEndColor) * v);
            red = (int) (Color.red(mStartColor) * (1 - v) + Color.red(mEndColor) * v);
            green = (int) (Color.green(mStartColor) * (1 - v) + Color.green(mEndColor) * v);
            blue = (int) (Color.blue(mStartColor) * (1 - v) + Color.blue(mEndColor) * v);
            mPaint.setColor(Color.argb(alpha, red, green, blue));

            // -90 为正上方，从顶部开始绘制
            if (Math.abs(angleEnd) > Math.abs(passedAngle)) {
                // Comparing absolute values lets one test serve both directions. Earlier segments
                // are drawn whole, and the one containing passedAngle is drawn only up to it
                // before the loop stops. E.g. with passedAngle 145, segment 40 spans 144 to 147.6,
                // so a 1 degree arc is drawn and the loop ends.
                canvas.drawArc(rect, -90 + angleStart, (passedAngle -
                        angleStart), false, mPaint);
                break;
            } else {
                canvas.drawArc(rect, -90 + angleStart, (angleEnd -
                        angleStart), false, mPaint);
            }
        }

        if (mScoreVisible) {
            //画分数
            Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
            // fontMetrics top is negative and bottom positive, so this baseline puts the text's
            // midpoint on the rect's vertical center.
            float dy = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            // 确定文字baseline 基准线
            Log.d(TAG, "DEBUG score : " + score);
            canvas.drawText("" + score, rect.centerX(), dy, mTextPaint);
        }

        if (mCenterTextVisible) {
            //画上下标题
            float titleY = rect.centerY() - mTitlePaint.getTextSize();
            canvas.drawText(mTitle, rect.centerX(), titleY, mTitlePaint);

            float subTitleY = rect.centerY() + 1.0F * mSubtitlePaint.getTextSize();
            canvas.drawText(mSubTitle, rect.centerX(), subTitleY, mSubtitlePaint);
        }


    }

    public int getScore() {
        return score;
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

    public void setScore(final int score) {
        this.score = score;
        invalidate();

    }

    /**
     * Neither re-clamps currentCount nor redraws, so set the max before calling setCurrentCount.
     */
    public void setMaxCount(float count) {
        this.maxCount = count;
    }

    public void setCurrentCount(float count) {
        // Only the upper bound is clamped; negative counts pass through and give a negative
        // passedAngle.
        this.currentCount = ((count > maxCount) ? maxCount : count);
        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);

        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // An unspecified width mode gives 0 width, which leaves no room for the rect.
        if (wMode == MeasureSpec.EXACTLY || wMode == MeasureSpec.AT_MOST) {
            mWidth = wSize;
        } else {
            mWidth = 0;
        }

        // Only an exact height is honored; any other mode uses a fixed 15dp.
        if (hMode == MeasureSpec.AT_MOST || hMode == MeasureSpec.UNSPECIFIED) {
            mHeight = DensityUtils.dpToPx(getContext(), 15);
        } else {
            mHeight = hSize;
        }

        setMeasuredDimension(mWidth, mHeight);
    }
}
