// Plain stand-in for the capturer interface of the app's camera/renderer package. Capturers of
// this package stand for the device camera and deliver no frames.
package com.zaldenor.camera;

public interface VideoCapturer {

    /** Receives the capturer's state changes and frames. */
    interface CapturerObserver {
        void onCapturerStarted(boolean success);

        void onCapturerStopped();

        void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, long timeStamp);

        void onTextureFrameCaptured(int width, int height, int oesTextureId, float[] transformMatrix, int rotation,
                                    long timestamp, boolean useMask);
    }

    void initialize(SurfaceTextureHelper surfaceTextureHelper, android.content.Context applicationContext,
                    CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
