// Plain stand-in for the Camera1 enumerator of the app's camera/renderer package. It stands for a
// device with one front camera. Its capturer reports start and stop to the observer but captures
// no frames.
package com.zaldenor.camera;

import android.content.Context;

public class Camera1Enumerator implements CameraEnumerator {
    private static final String FRONT_CAMERA = "Camera 0, Facing front";

    private final boolean captureToTexture;

    public Camera1Enumerator(boolean captureToTexture) {
        this.captureToTexture = captureToTexture;
    }

    @Override
    public String[] getDeviceNames() {
        return new String[]{FRONT_CAMERA};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return FRONT_CAMERA.equals(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, Object eventsHandler) {
        if (!FRONT_CAMERA.equals(deviceName)) {
            return null;
        }
        return new Camera1Capturer();
    }

    /** The stand-in camera: start and stop are reported, no frame ever is. */
    private static class Camera1Capturer implements CameraVideoCapturer {
        private CapturerObserver observer;
        private boolean capturing;

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                               CapturerObserver capturerObserver) {
            this.observer = capturerObserver;
        }

        @Override
        public synchronized void startCapture(int width, int height, int framerate) {
            if (capturing) {
                return;
            }
            capturing = true;
            if (observer != null) {
                observer.onCapturerStarted(true);
            }
        }

        @Override
        public synchronized void stopCapture() throws InterruptedException {
            if (!capturing) {
                return;
            }
            capturing = false;
            if (observer != null) {
                observer.onCapturerStopped();
            }
        }

        @Override
        public synchronized void dispose() {
            observer = null;
        }
    }
}
