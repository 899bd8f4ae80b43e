// Plain stand-in for the EGL context holder of the app's camera/renderer package. There is no GPU
// work behind it: the renderer stand-ins draw nothing, so the context is only a token handed to
// them.
package com.zaldenor.camera;

public class EglBase {

    /** Token for the shared EGL context, passed to renderers and texture helpers. */
    public static class Context {
    }

    private final Context eglBaseContext = new Context();

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return eglBaseContext;
    }

    /** No EGL context is ever made, so there is nothing to release. */
    public void release() {
    }
}
