/*
 * Draws a horizontal strength gauge of 24 marks and highlights two marks per level, with levels
 * clamped to 0 through 12. updateMyView rebuilds the marks whenever window focus changes. It sizes
 * them from the iv_strength image of the inflated layout, spaces them evenly across the view's
 * width and tags them 1 to 24. initLevel, plusLevel and minusLevel find marks by those tags and
 * swap their images, so updateMyView must have run first. Measuring goes through AutoLayoutHelper,
 * which adjusts child sizes before layout.
 */
package com.telrodor.sensenow.view.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrarix.lovanow.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class JWModelLevelView extends LinearLayout {
    ImageView iv_strength;
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);

    /**
     * viewNum is twice maxLevel so that every level has its two marks.
     */
    private int viewNum = 24;
    private int modelLevel = 0;
    private int maxLevel = 12;
    private int minLevel = 0;

    public JWModelLevelView(Context context) {
        this(context, null);
    }

    public JWModelLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JWModelLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_video_model_level, this);
        initView();
    }

    public void initView() {
        iv_strength = (ImageView) findViewById(R.id.iv_strength);
    }

    public void initLevel(int level) {
        modelLevel = level;
        if(modelLevel > maxLevel) {
            modelLevel = maxLevel;
        }
        if(modelLevel < minLevel) {
            modelLevel = minLevel;
        }
        // Each level covers two scale marks, tagged 2*level-1 and 2*level
        for (int i = 1; i < modelLevel + 1; i++) {
            // For level 3, this lights tags 6 and then 5.
            for (int k = i * 2; k > (i * 2 - 2); k--) {
                // Tags are boxed Integers matched by equals, so the marks must already exist from
                // updateMyView.
                ImageView iv = (ImageView) findViewWithTag(k);
                iv.setImageResource(R.mipmap.strength_scale_s);
            }
        }
    }

    public void plusLevel(){
        // The level is incremented first, and at the cap it is pulled back with nothing redrawn.
        // Going from level 4 to 5 lights tags 10 and 9.
        modelLevel ++;
        if(modelLevel > maxLevel) {
            modelLevel = maxLevel;
            return;
        }
        for (int k = modelLevel * 2; k > (modelLevel * 2 - 2); k--) {
            ImageView iv = (ImageView) findViewWithTag(k);
            iv.setImageResource(R.mipmap.strength_scale_s);
        }
    }

    public void minusLevel(){
        // Going from level 5 to 4 restores tags 10 and 9, the two marks of the level just left. At
        // 0 nothing changes.
        modelLevel --;
        if(modelLevel < minLevel) {
            modelLevel = minLevel;
            return;
        }
        for (int k = modelLevel * 2 + 2; k > (modelLevel * 2); k--)
        {
            ImageView iv = (ImageView) findViewWithTag(k);
            iv.setImageResource(R.mipmap.strength_scale);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updateMyView();
    }

    public void updateMyView() {
        if(iv_strength == null) {
            return;
        }
        int width = iv_strength.getWidth();
        int height = iv_strength.getHeight();
        int layoutWidth = this.getWidth();
        this.removeAllViews();

        // The gap is the width left after 24 marks, split over 23 gaps. A layout width of 707 with
        // 20-pixel marks gives 227/23, which truncates to 9.
        int border = (int) ((float)(layoutWidth - viewNum * width) / (viewNum - 1));

        for (int i = 0; i < viewNum; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setBackgroundResource(R.mipmap.strength_scale);
            iv.setTag(i + 1);
            LayoutParams params = new LayoutParams(width, height);
            // The first mark gets no left margin, so the row starts flush with the view's edge.
            int leftBorder = i == 0 ? 0 : border;
            params.setMargins(leftBorder, 0, 0, 0);
            iv.setLayoutParams(params);
            this.addView(iv);
        }
        // The current level is applied again because removeAllViews dropped the old marks.
        initLevel(modelLevel);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children get AutoLinearLayout params so that mHelper can read their auto-layout
        // attributes.
        return new AutoLinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper is skipped in the layout editor. It runs before super.onMeasure so that
        // measuring uses the adjusted child params.
        if (!isInEditMode())
            mHelper.adjustChildren();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
