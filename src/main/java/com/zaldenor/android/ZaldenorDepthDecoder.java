package com.zaldenor.android;

/**
 * Base of the toy data decoders: keeps the last capacity value, multiplied by the scale.
 */
public class ZaldenorDepthDecoder {
    private final double scale;
    private double capacityValue;

    public ZaldenorDepthDecoder(double scale) {
        this.scale = scale;
    }

    protected void putCapacityValue(int value) {
        capacityValue = value * scale;
    }
}
