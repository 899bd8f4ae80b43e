package com.zaldenor.mobile.camera.listener;

/**
 * A tap on one of the camera view's buttons.
 */
public interface ClickListener {
    void onClick();
}
