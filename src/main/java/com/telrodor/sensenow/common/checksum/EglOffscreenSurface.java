package com.telrodor.sensenow.common.checksum;

import com.netease.vcloud.video.render.texture.EglCore;

/**
 * GLSurface for offscreen rendering
 */
public class EglOffscreenSurface extends EglSurfaceBase {

    /**
     * Creates an off-screen surface.
     */
    public EglOffscreenSurface(EglCore core, int width, int height) {
        super(core);
        // The surface exists as soon as the constructor returns, so makeCurrent can be called at
        // once.
        createOffscreenSurface(width, height);
    }


}
