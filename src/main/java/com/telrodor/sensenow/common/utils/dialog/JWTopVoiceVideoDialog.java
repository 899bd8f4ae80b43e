/*
 * A RelativeLayout that inflates the video-unlock variant of the top dialog layout into itself and
 * keeps its avatar and message views. An AutoLayoutHelper adjusts the children before each
 * measure.
 */
package com.telrodor.sensenow.common.utils.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class JWTopVoiceVideoDialog extends RelativeLayout {

    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
    ImageView iv_avatar;
    TextView tv_message;

    public JWTopVoiceVideoDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_top_dialog_video_unlock, this);
        // The views are found only after inflate has added the layout, and either field is null if
        // that id is missing from view_top_dialog_video_unlock.
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_message = (TextView) findViewById(R.id.tv_message);
    }

    public JWTopVoiceVideoDialog(Context context) {
        this(context, null);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children created from XML get AutoRelativeLayout params, which is what the helper reads
        // in onMeasure.
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            // This must run before super.onMeasure so the adjusted child params are the ones
            // measured, and it is bypassed in edit mode.
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void updateView() {

    }
}
