// Plain stand-in for the camera enumerator of the app's camera/renderer package: it lists the
// cameras and makes capturers for them.
package com.zaldenor.camera;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, Object eventsHandler);
}
