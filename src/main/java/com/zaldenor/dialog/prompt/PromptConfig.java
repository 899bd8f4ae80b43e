package com.zaldenor.dialog.prompt;

/**
 * Settings of the prompt/loading overlay. getDefault() hands out one shared instance. The overlay
 * reads none of them: what its callers set (not cancelable, 1000 ms) is what it does already, as it
 * swallows taps and dismissDelayed keeps it up for 1000 ms, and it has no scale or corners.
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
