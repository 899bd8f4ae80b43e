package com.telrodor.sensenow.common.utils.glide.progress;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Carries download progress from the loading thread to a ProgressImageView on the main thread.
 * Nothing is shown once the activity is finishing.
 */
public class ProgressHandler extends Handler {

    static final int MSG_PROGRESS = 1;

    private final WeakReference<Activity> activityRef;
    private final ProgressImageView imageView;
    private int lastPercent = -2;

    public ProgressHandler(Activity activity, ProgressImageView imageView) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<Activity>(activity);
        this.imageView = imageView;
    }

    /** Called from the loading thread: bytesRead of totalBytes (-1 when unknown) arrived. */
    void postProgress(long bytesRead, long totalBytes) {
        int percent = totalBytes > 0 ? (int) (bytesRead * 100 / totalBytes) : -1;
        if (percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        obtainMessage(MSG_PROGRESS, percent, 0).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_PROGRESS) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        imageView.setProgress(msg.arg1);
    }
}
