/*
 * Declares five callbacks with no shared state: show a picture with an orientation flag, play a
 * video from its first frame and url, confirm or reset an int type, and a focus request at x, y
 * returning a boolean.
 */
package com.zaldenor.mobile.camera.listener;

import android.graphics.Bitmap;

public interface CameraCallback {
    public void showPicture(Bitmap bitmap, boolean isVertical);

    public void playVideo(Bitmap firstFrame, String url);

    public void confirmState(int type);

    public void resetState(int type);

    public boolean handlerFoucs(float x, float y);
}
