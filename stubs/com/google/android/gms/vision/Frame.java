// Stand-in for the Google Mobile Vision class com.google.android.gms.vision.Frame: an image and its metadata.
package com.google.android.gms.vision;

import java.nio.ByteBuffer;

public class Frame {
    private ByteBuffer imageData;
    private int width;
    private int height;
    private int format;
    private long timestampMillis;
    private int rotation;

    private Frame() {
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.imageData = data;
            frame.width = width;
            frame.height = height;
            frame.format = format;
            return this;
        }

        public Builder setTimestampMillis(long timestampMillis) {
            frame.timestampMillis = timestampMillis;
            return this;
        }

        public Builder setRotation(int rotation) {
            frame.rotation = rotation;
            return this;
        }

        /**
         * Returns the frame even with no image data, unlike the library, whose build throws in
         * that case.
         */
        public Frame build() {
            return frame;
        }
    }
}
