/*
 * A RelativeLayout that inflates the top-match dialog layout into itself and has an
 * AutoLayoutHelper rescale its children before they are measured.
 */
package com.telrodor.sensenow.common.utils.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class JWTopMatchView extends RelativeLayout {

    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);

    public JWTopMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated layout directly as this view's children.
        View.inflate(context, R.layout.view_top_match_dialog, this);
    }

    public JWTopMatchView(Context context) {
        this(context, null);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children built from XML get AutoRelativeLayout params, which are the params the helper
        // adjusts in onMeasure.
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            // This runs before super.onMeasure so measuring uses the adjusted child params, and it
            // is skipped in edit mode.
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void updateView() {

    }
}
