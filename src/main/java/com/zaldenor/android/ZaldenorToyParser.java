/*
 * Passes the scale to the superclass and forwards each ToyData's capacity to the inherited
 * putCapacityValue.
 */
package com.zaldenor.android;

/**
 * Toy 属性电量解析
 */

public class ZaldenorToyParser extends ZaldenorDepthDecoder {


    public ZaldenorToyParser(double scale) {
        super(scale);
    }

    public void putData(ToyData data) {
        putCapacityValue(data.getCapacity());
    }

}
