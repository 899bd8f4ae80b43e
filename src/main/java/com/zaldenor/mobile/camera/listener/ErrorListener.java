package com.zaldenor.mobile.camera.listener;

/**
 * Failures of the camera view: the camera could not be used, or recording lacks audio permission.
 */
public interface ErrorListener {
    void onError();

    void onAudioPermissionError();
}
