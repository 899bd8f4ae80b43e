// Stand-in for the NetEase AVChat (NIM SDK) view com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer:
// a plain SurfaceView; the stand-in engine draws no video into it.
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }

    public AVChatSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing was drawn, so there is no renderer state to free. */
    public void release() {
    }
}
