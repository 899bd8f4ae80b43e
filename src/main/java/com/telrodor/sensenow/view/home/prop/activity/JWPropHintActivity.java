/*
 * Shows a hint screen whose icon spins while the device reports a sensor value above zero.
 * bindViews moves the top bar below the status bar and starts a timer whose task only posts
 * message 1. The handler reads BleManager.getSensorValue on each message: a positive value starts
 * the rotation and hides the hint panels, and any other value stops the rotation. The hints can
 * also be closed by hand through onTopTipCloseClick, and onDestroy cancels the timer.
 */
package com.telrodor.sensenow.view.home.prop.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrarix.lovanow.R;
import com.zaldenor.c.BleManager;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.common.utils.DensityUtils;

import java.util.Timer;
import java.util.TimerTask;

public class JWPropHintActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prop_hint;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        bindViews();
    }

    @Override
    protected void onDestroy() {
        // the poll belongs to the screen: it ends when the screen closes
        timer.cancel();
        super.onDestroy();
    }

    private RelativeLayout topLayout;
    private ImageView iconView;
    private RelativeLayout hintLayout;
    private RelativeLayout hintRootLayout;
    private ImageView closeButton;

    private void bindViews() {
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        iconView = (ImageView) findViewById(R.id.iv_prop_hint_icon);
        hintLayout = (RelativeLayout) findViewById(R.id.rl_prop_hint_top);
        hintRootLayout = (RelativeLayout) findViewById(R.id.rl_prop_hint_top_root);
        closeButton = (ImageView) findViewById(R.id.iv_prop_hint_top_close);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // A top margin equal to the status bar height makes the bar start below it.
        params.topMargin = DensityUtils.getStatusBarHeight(this);
        topLayout.setLayoutParams(params);
        // First tick after 100 ms, then one every 100 ms until onDestroy cancels the timer.
        timer.schedule(timerTask, 100L, 100L);
    }

    /**
     * Public with a single View argument, the form a layout onClick attribute needs.
     */
    public void onTopTipCloseClick(View view) {
        hideHints();
    }

    private void hideHints() {
        // Visibility is checked first, so positive ticks after the first leave the views alone.
        if (hintLayout.getVisibility() == View.VISIBLE) {
            hintLayout.setVisibility(View.GONE);
        }
        if (hintRootLayout.getVisibility() == View.VISIBLE) {
            hintRootLayout.setVisibility(View.GONE);
        }
    }

    private void startRotation() {
        // Returns early while a rotation is still running, so the 100 ms ticks don't restart the
        // animation each time.
        Animation current = iconView.getAnimation();
        if (current != null && !current.hasEnded()) {
            return;
        }
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.sensevible_hint_rotate);
        // Linear interpolation keeps the spin at an even speed.
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(linearInterpolator);
        iconView.startAnimation(rotateAnimation);
    }

    private void stopRotation() {
        iconView.clearAnimation();
    }

    // Polls the device every 100 ms on the main thread
    private Timer timer = new Timer();
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's own thread, so it only posts a message and leaves all view work
            // to the handler.
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Created with no Looper argument while the activity is built, so it uses the main thread's
     * looper and handleMessage can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Any positive reading counts as activity. Zero or below stops the spin but does
                // not bring the hints back.
                if (BleManager.getInstance(JWPropHintActivity.this).getSensorValue() > 0.0F) {
                    startRotation();
                    hideHints();
                } else {
                    stopRotation();
                }
            }
        }
    };
}
