/*
 * Wraps one EGL surface made through EglCore and records its size, using -1 for no surface.
 * createOffscreenSurface must run before makeCurrent. releaseSurface resets to that empty state,
 * which allows a new surface to be created.
 */
package com.telrodor.sensenow.common.checksum;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

import com.netease.vcloud.video.render.texture.EglCore;

/**
 * Common base class for EGL surfaces.
 */
public class EglSurfaceBase {
    protected EglCore core;

    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private int width = -1;
    private int height = -1;

    protected EglSurfaceBase(EglCore core) {
        this.core = core;
    }

    public void createOffscreenSurface(int width, int height) {
        // Creating a second surface without releasing the first is rejected.
        if (surface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        surface = core.createOffscreenSurface(width, height);
        this.width = width;
        this.height = height;
    }

    public void releaseSurface() {
        core.releaseSurface(surface);
        // Resetting the handle and size is what lets createOffscreenSurface pass its guard again.
        surface = EGL14.EGL_NO_SURFACE;
        width = -1;
        height = -1;
    }

    public void makeCurrent() {
        core.makeCurrent(surface);
    }
}
