// Plain stand-in for a camera capturer of the app's camera/renderer package (see VideoCapturer):
// it stands for a device camera and delivers no frames.
package com.zaldenor.camera;

public interface CameraVideoCapturer extends VideoCapturer {
}
