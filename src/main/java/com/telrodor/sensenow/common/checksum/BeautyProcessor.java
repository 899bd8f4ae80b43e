// Plain stand-in for the GPU face-beauty filter the call engine runs camera frames through. It
// keeps the filter levels the call screen sets, but it renders nothing: frames pass through
// unchanged (the camera and media engine stand-ins deliver none).
package com.telrodor.sensenow.common.checksum;

import android.content.Context;

public class BeautyProcessor {

    public static class BeautyProcessorBuilder {
        private final Context context;
        private boolean enabled;

        public BeautyProcessorBuilder(Context context) {
            this.context = context;
        }

        public BeautyProcessorBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public BeautyProcessor build() {
            return new BeautyProcessor(enabled);
        }
    }

    private final boolean enabled;
    private boolean started;
    private float smoothing, brighten, rosy, clarity, whiten, enlarge, faceSlim, chin, forehead, noseThin, mouth;

    private BeautyProcessor(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void start() {
        started = enabled;
    }

    /** Filters one camera frame in place while started; the stand-in leaves the frame as it is. */
    public void process(byte[] data, int width, int height, int rotation, int cameraFace) {
    }

    public synchronized void release() {
        started = false;
    }

    public synchronized void setSmoothing(float value) {
        smoothing = clamp(value);
    }

    public synchronized void setBrighten(float value) {
        brighten = clamp(value);
    }

    public synchronized void setRosy(float value) {
        rosy = clamp(value);
    }

    public synchronized void setClarity(float value) {
        clarity = clamp(value);
    }

    public synchronized void setWhiten(float value) {
        whiten = clamp(value);
    }

    public synchronized void setEnlarge(float value) {
        enlarge = clamp(value);
    }

    public synchronized void setFaceSlim(float value) {
        faceSlim = clamp(value);
    }

    public synchronized void setChin(float value) {
        chin = clamp(value);
    }

    public synchronized void setForehead(float value) {
        forehead = clamp(value);
    }

    public synchronized void setNoseThin(float value) {
        noseThin = clamp(value);
    }

    public synchronized void setMouth(float value) {
        mouth = clamp(value);
    }

    /** Levels run from 0 (off) to 1 (strongest). */
    private static float clamp(float value) {
        return value < 0f ? 0f : (value > 1f ? 1f : value);
    }
}
