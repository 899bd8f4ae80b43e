/*
 * Builds a mode panel from its layout, with a content area and a mode list that replace each other
 * on the open and close taps. The plus and minus buttons forward to the JWModelLevelView child's
 * plusLevel and minusLevel. Child sizes are scaled through AutoLayoutHelper during measuring, as
 * in JWSwitchModel2View.
 */
package com.telrodor.sensenow.view.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class JWSwitchModelView extends RelativeLayout {

    JWModelLevelView mlv;
    RelativeLayout rl_model_level_plus;
    RelativeLayout rl_model_level_minus;
    RelativeLayout rl_list;
    RelativeLayout rl_list_open;
    RelativeLayout rl_list_close;
    RelativeLayout rl_content;

    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);

    public JWSwitchModelView(Context context) {
        this(context, null);
    }

    public JWSwitchModelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is always inflated before initView looks
     * up the children.
     */
    public JWSwitchModelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_video_switch_model, this);
        initView();
    }

    public void initView() {
        mlv = (JWModelLevelView) findViewById(R.id.mlv);
        rl_model_level_plus = (RelativeLayout) findViewById(R.id.rl_model_level_plus);
        rl_model_level_minus = (RelativeLayout) findViewById(R.id.rl_model_level_minus);
        rl_list = (RelativeLayout) findViewById(R.id.rl_list);
        rl_list_open = (RelativeLayout) findViewById(R.id.rl_list_open);
        rl_list_close = (RelativeLayout) findViewById(R.id.rl_list_close);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);

        rl_list_open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the list makes the content INVISIBLE, so it keeps its layout space,
                // while closing hides the list with GONE, so it takes no space.
                rl_content.setVisibility(View.INVISIBLE);
                rl_list.setVisibility(View.VISIBLE);
            }
        });
        rl_list_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_content.setVisibility(View.VISIBLE);
                rl_list.setVisibility(View.GONE);
            }
        });
        rl_model_level_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view keeps no level state of its own; the range and any limits are handled
                // by the level view.
                mlv.plusLevel();
            }
        });
        rl_model_level_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mlv.minusLevel();
            }
        });
    }

    /**
     * Returns the auto-layout params so that AutoLayoutHelper can scale children declared in XML.
     */
    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Adjusts child sizes before the normal measure pass, except in the editor preview.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
