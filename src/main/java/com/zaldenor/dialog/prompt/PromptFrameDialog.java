/*
 * Shows a full-screen translucent overlay with a centred frame animation over an activity's
 * content, and it swallows touches meant for the views below until it is dismissed. The
 * constructor builds the overlay once and attaches it hidden. show records the time, re-attaches
 * the overlay and starts the animation. dismiss stops the animation and detaches the overlay. The
 * shown flag turns a repeated show or dismiss into a no-op. dismissDelayed posts dismiss through
 * the Handler created in the constructor, so an overlay closed right after showing still stays up
 * for about a second.
 */
package com.zaldenor.dialog.prompt;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaldenor.dialog.DialogResources;

public class PromptFrameDialog {

    private final String tag = PromptFrameDialog.class.getSimpleName();
    /**
     * Wall-clock time of the last show call, which dismissDelayed reads to decide whether to hold
     * the overlay longer; it is 0 until the first show.
     */
    private long showTime = 0;
    private long hideRequestTime = 0;
    private boolean shown;
    private Activity activity;
    private AnimationDrawable animation;
    private ImageView loadingImage;
    private RelativeLayout overlay;
    private ViewGroup container;
    /**
     * The one pending delayed dismiss, kept so that a newer dismissDelayed call can cancel it
     * before posting its own.
     */
    private Runnable hideTask;
    /**
     * Bound to the Looper of the thread that ran the constructor, so delayed dismisses run on that
     * thread.
     */
    private Handler handler;
    private PromptConfig config;

    public PromptFrameDialog(Activity activity) {
        this(PromptConfig.getDefault(), activity);
    }

    public PromptFrameDialog(PromptConfig config, Activity activity) {
        this.activity = activity;
        this.config = config;

        // android.R.id.content is the activity's content frame, so the overlay is layered over the
        // activity's own layout.
        container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);

        overlay = new RelativeLayout(activity);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(frameParams);
        int overlayColor = ContextCompat.getColor(activity, DialogResources.ColorResources.white_075);
        overlay.setBackgroundColor(overlayColor);

        loadingImage = new ImageView(activity);
        // Sizes are converted from dp; for example, 86.5 dp at density 2.0 gives (int)(173.0 +
        // 0.5) = 173 px wide.
        int loadingImageWidth = dpToPx(activity, 86.5f);
        int loadingImageHeight = dpToPx(activity, 55.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(loadingImageWidth, loadingImageHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingImage.setLayoutParams(params);
        overlay.addView(loadingImage);

        // The overlay is attached right away but set to GONE, so it takes no space and no touches
        // until show makes it visible.
        container.addView(overlay);
        overlay.setVisibility(View.GONE);

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        initAnimation(width, height);

        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        handler = new Handler();
        // Swallow clicks so they don't reach the views underneath the overlay
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initAnimation(int width, int height) {
        loadingImage.setImageResource(DialogResources.DrawableResources.loading);
        // The loading drawable must be an animation-list resource, otherwise this cast throws
        // while the dialog is being built.
        animation = (AnimationDrawable) loadingImage.getDrawable();
    }

    public void dismiss() {
        if (!shown) {
            return;
        }
        boolean animate = true;
        // The frame animation is stopped before the overlay leaves the window, and shown is
        // cleared last so that show can re-attach it.
        hideView(animate);
        container.removeView(overlay);
        shown = false;
    }

    public void dismissDelayed() {
        hideRequestTime = System.currentTimeMillis();
        final long MIN_SHOW_TIME = 1000 * 1;
        // When dismissal comes less than a second after show, the overlay is held a full second
        // from now, not just the remainder. Shown at t=0 and dismissed at t=300 ms, it closes near
        // t=1300. Dismissed at t=1500 ms, it closes on the Handler's next pass.
        long delay = hideRequestTime - showTime < MIN_SHOW_TIME ? MIN_SHOW_TIME : 0;
        Log.d(tag, "");

        // Cancelling the earlier task means a burst of calls ends in a single dismiss, timed from
        // the last call.
        if (hideTask != null) {
            handler.removeCallbacks(hideTask);
        }
        hideTask = new Runnable() {
            @Override
            public void run() {
                PromptFrameDialog.this.dismiss();
            }
        };
        handler.postDelayed(hideTask, delay);
    }

    public void show(String text) {
        show(text, true);
    }

    public void show(String text, boolean animate) {
        // The time is updated even when the overlay is already up, so a repeat show restarts the
        // minimum display window that dismissDelayed uses.
        showTime = System.currentTimeMillis();
        showView(animate);
    }

    private void showView(boolean animate) {
        if (shown) {
            return;
        }

        try {
            // Detaching first stops addView from failing because the overlay already has a parent
            // (it was attached in the constructor). It also puts the overlay last, on top of any
            // views added since.
            container.removeView(overlay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        container.addView(overlay);
        overlay.setVisibility(View.VISIBLE);
        shown = true;

        startAnimation(animation, loadingImage);
    }

    private void startAnimation(AnimationDrawable anim, ImageView view) {
        if (anim == null || view == null) {
            return;
        }
        // stopAnimation hides the image, so it is made visible again before the animation
        // restarts.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        anim.start();
    }

    private void stopAnimation(AnimationDrawable anim, ImageView view) {
        if (anim == null || view == null) {
            return;
        }

        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
        anim.stop();
    }

    private void hideView(boolean animate) {
        stopAnimation(animation, loadingImage);
    }

    public PromptConfig getConfig() {
        return config;
    }

    public boolean isShown() {
        return shown;
    }

    private InputMethodManager inputManager;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 55.5 dp at density
     * 1.5 gives (int)(83.25 + 0.5) = 83.
     */
    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
