package com.zaldenor.mobile.camera.listener;

import android.graphics.Bitmap;

/**
 * Results of the camera view: a captured picture, or a recorded video with its first frame.
 */
public interface CameraListener {
    void onCaptureSuccess(Bitmap bitmap);

    void onRecordSuccess(String url, Bitmap firstFrame, long duration);
}
