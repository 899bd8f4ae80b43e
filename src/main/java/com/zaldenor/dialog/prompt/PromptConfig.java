package com.zaldenor.dialog.prompt;

/**
 * Settings of the prompt/loading overlay. getDefault() hands out one shared instance, so what a
 * caller sets there holds for every PromptFrameDialog that reads the default.
 */
public class PromptConfig {

    private static PromptConfig defaultConfig;

    private boolean cancelable = true;
    private float scale = 1.0f;
    private float cornerRadius;
    private long duration;
    private long loadingDuration;

    public static synchronized PromptConfig getDefault() {
        if (defaultConfig == null) {
            defaultConfig = new PromptConfig();
        }
        return defaultConfig;
    }

    public PromptConfig setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PromptConfig setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public PromptConfig setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLoadingDuration(long loadingDuration) {
        this.loadingDuration = loadingDuration;
    }
}
