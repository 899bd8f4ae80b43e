// Plain stand-in for the capture texture helper of the app's camera/renderer package. The camera
// stand-in delivers no frames, so no texture is ever created; the helper only keeps the name and
// the EGL context it was made for.
package com.zaldenor.camera;

public class SurfaceTextureHelper {
    private final String threadName;
    private final EglBase.Context sharedContext;

    private SurfaceTextureHelper(String threadName, EglBase.Context sharedContext) {
        this.threadName = threadName;
        this.sharedContext = sharedContext;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName, sharedContext);
    }

    /** No texture or thread is ever made, so there is nothing to release. */
    public void dispose() {
    }
}
