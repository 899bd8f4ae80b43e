// Plain stand-in for the device camera view used to take a picture or record a short video. It
// keeps the settings the screen gives it and shows an empty preview: the stand-in camera captures
// no frames, so no picture or video is ever reported to the CameraListener.
package com.zaldenor.mobile.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zaldenor.mobile.camera.listener.CameraListener;
import com.zaldenor.mobile.camera.listener.ClickListener;
import com.zaldenor.mobile.camera.listener.ErrorListener;

public class ZDCameraView extends FrameLayout {
    private String saveVideoPath;
    private int mediaQuality;
    private int maxDuration;
    private boolean defaultFront;
    private int features;
    private CameraListener cameraListener;
    private ErrorListener errorListener;
    private ClickListener leftClickListener;
    private boolean previewing;

    public ZDCameraView(Context context) {
        super(context);
    }

    public ZDCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSaveVideoPath(String path) {
        this.saveVideoPath = path;
    }

    /** Video bit rate for recordings. */
    public void setMediaQuality(int quality) {
        this.mediaQuality = quality;
    }

    /** Longest recording in milliseconds. */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setDefaultFront(boolean front) {
        this.defaultFront = front;
    }

    /** Which of picture and video capture the view offers. */
    public void setFeatures(int features) {
        this.features = features;
    }

    public void setCameraLisenter(CameraListener listener) {
        this.cameraListener = listener;
    }

    public void setErrorLisenter(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        this.leftClickListener = listener;
    }

    public void onResume() {
        previewing = true;
    }

    public void onPause() {
        previewing = false;
    }
}
