// Plain stand-in for the video renderer of the app's camera/renderer package. No frames are
// rendered: the renderer only carries the handle the native side registers it under, and a frame
// handed back is simply dropped.
package com.zaldenor.camera;

import java.util.concurrent.atomic.AtomicLong;

public class VideoRenderer {
    private static final AtomicLong nextHandle = new AtomicLong(1);

    /** A sink that frames are drawn into. */
    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    /** One video frame in I420 layout. The stand-in camera produces none. */
    public static class I420Frame {
    }

    /** Handle the native side adds and removes this renderer under; 0 once disposed. */
    public long nativeVideoRenderer;
    private Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
        this.nativeVideoRenderer = nextHandle.getAndIncrement();
    }

    /** Gives a frame back once its sink is done with it. Frames hold no buffers here. */
    public static void renderFrameDone(I420Frame frame) {
    }

    public void dispose() {
        callbacks = null;
        nativeVideoRenderer = 0;
    }
}
