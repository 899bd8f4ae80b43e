/*
 * Shows a three-choice speed picker, a find-device button and a circular progress bar. The
 * constructor inflates the layout and wires the clicks. A tap on a choice saves its index (0
 * gentle, 1 normal, 2 intense) through AppPrefs, shows the chosen choice at full opacity with the
 * old one dimmed, and then reports the matching speed model to the listener. While the clicks are
 * wired, the saved index is read back to restore the last choice. Layout params and measuring go
 * through AutoLayout, so child sizes from XML are scaled.
 */
package com.telrodor.sensenow.view.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.widget.progress.CircleProgressBar;
import com.telrodor.sensenow.view.video.toys.ToysController;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class JWSwitchSpeedView extends RelativeLayout {

    /**
     * Scales the sizes and margins in the children's AutoLayout params before each measure.
     */
    private final AutoLayoutHelper mHelper = new AutoLayoutHelper(this);
    RelativeLayout rl_content;
    CircleProgressBar progressbar;
    RelativeLayout rl_find_device;
    RelativeLayout rl_speed_gentle;
    RelativeLayout rl_speed_normal;
    RelativeLayout rl_speed_intense;

    OnSpeedListener listener;
    /**
     * Index of the choice shown at full opacity. It starts at 1, so a restored or tapped index of
     * 1 changes nothing on screen until another choice has been made.
     */
    int currentSpeed = 1;

    public JWSwitchSpeedView(Context context) {
        this(context, null);
    }

    public JWSwitchSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JWSwitchSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_video_switch_speed, this);
        initView();
    }

    /**
     * Receives later speed and find-device taps. While it is null, taps still update the view and
     * prefs but report nothing.
     */
    public void setListener(OnSpeedListener listener) {
        this.listener = listener;
    }

    public void initView() {
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        progressbar = (CircleProgressBar) findViewById(R.id.progressbar);
        rl_find_device = (RelativeLayout) findViewById(R.id.rl_find_device);
        rl_speed_gentle = (RelativeLayout) findViewById(R.id.rl_speed_gentle);
        rl_speed_normal = (RelativeLayout) findViewById(R.id.rl_speed_normal);
        rl_speed_intense = (RelativeLayout) findViewById(R.id.rl_speed_intense);
        initListener();
    }

    public void setProgress(int progress) {
        progressbar.setProgress(progress);
    }

    public void initListener() {
        // Swallows clicks so they do not reach views underneath
        rl_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rl_speed_gentle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving and restyling come before the callback, so prefs already hold the new
                // index when the listener runs.
                updateSpeedView(0);
                if (listener != null)
                    listener.onSpeedSelected(ToysController.SpeedModel.GENTLE);
            }
        });
        rl_speed_normal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSpeedView(1);
                if (listener != null)
                    listener.onSpeedSelected(ToysController.SpeedModel.NORMAL);
            }
        });
        rl_speed_intense.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSpeedView(2);
                if (listener != null)
                    listener.onSpeedSelected(ToysController.SpeedModel.INTENSE);
            }
        });
        rl_find_device.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onFindDevice();
            }
        });
        // Restores the saved choice on screen. Only indices 0 and 2 are reported to the listener;
        // index 1 or any other value sends nothing.
        int type = AppPrefs.getSwitchSpeed();
        showSpeedView(type);
        switch (type) {
            case 0:
                if (listener != null)
                    listener.onSpeedSelected(ToysController.SpeedModel.GENTLE);
                break;
            case 2:
                if (listener != null)
                    listener.onSpeedSelected(ToysController.SpeedModel.INTENSE);
                break;
        }
    }

    public void updateSpeedView(int currentView) {
        AppPrefs.saveSwitchSpeed(currentView);
        // Any tap on a speed choice counts as having seen the tip, and showSpeedView then hides
        // both tip images.
        AppPrefs.markTip7Shown(getContext());
        showSpeedView(currentView);
    }

    private void showSpeedView(int currentView) {
        // Both tip images are hidden on every call, even when the index has not changed.
        findViewById(R.id.iv_tip7_cn).setVisibility(View.GONE);
        findViewById(R.id.iv_tip7_en).setVisibility(View.GONE);
        // With the same index there is nothing to restyle. Example: currentSpeed 1 and a tap on
        // normal returns here once the tips are hidden.
        if (this.currentSpeed == currentView) {
            return;
        }
        // Dims the old choice while currentSpeed still holds it. Example: moving from 1 to 2 sets
        // normal to 0.3 and then intense to 1. An index outside 0–2 dims the old choice and
        // highlights none.
        setDefaultSpeedView();
        this.currentSpeed = currentView;
        switch (this.currentSpeed) {
            case 0:
                rl_speed_gentle.setAlpha(1f);
                break;
            case 1:
                rl_speed_normal.setAlpha(1f);
                break;
            case 2:
                rl_speed_intense.setAlpha(1f);
                break;
        }
    }

    public void setDefaultSpeedView() {
        // Only the selected choice is dimmed; the other two keep whatever alpha they already have.
        switch (this.currentSpeed) {
            case 0:
                rl_speed_gentle.setAlpha(0.30f);
                break;
            case 1:
                rl_speed_normal.setAlpha(0.30f);
                break;
            case 2:
                rl_speed_intense.setAlpha(0.30f);
                break;
        }
    }


    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoRelativeLayout.LayoutParams(getContext(), attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In the layout editor preview, children are measured without AutoLayout scaling.
        if (!this.isInEditMode()) {
            mHelper.adjustChildren();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Implemented by the host to act on a chosen speed model or on a find-device request.
     */
    public interface OnSpeedListener {
        void onSpeedSelected(ToysController.SpeedModel speed);

        void onFindDevice();
    }
}
