// Plain stand-in for the renderer helpers of the app's camera/renderer package: only the scaling
// types a renderer can be told to use.
package com.zaldenor.camera;

public class RendererCommon {

    public enum ScalingType {
        SCALE_ASPECT_FILL
    }
}
