// Stand-in for the Google Mobile Vision class com.google.android.gms.vision.Detector.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    public boolean isOperational() {
        return false;
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Receives the detections of a detector. */
    public interface Processor<T> {
    }
}
