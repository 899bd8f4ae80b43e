// Stand-in for the Google Mobile Vision class com.google.android.gms.vision.face.LargestFaceFocusingProcessor:
// hands the largest face a detector finds to one tracker.
package com.google.android.gms.vision.face;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;

/**
 * Only holds the detector and tracker: unlike the library, it never passes the largest face to the
 * tracker.
 */
public class LargestFaceFocusingProcessor implements Detector.Processor<Face> {
    private final Detector<Face> detector;
    private final Tracker<Face> tracker;

    private LargestFaceFocusingProcessor(Detector<Face> detector, Tracker<Face> tracker) {
        this.detector = detector;
        this.tracker = tracker;
    }

    public static class Builder {
        private final Detector<Face> detector;
        private final Tracker<Face> tracker;

        public Builder(Detector<Face> detector, Tracker<Face> tracker) {
            this.detector = detector;
            this.tracker = tracker;
        }

        public LargestFaceFocusingProcessor build() {
            return new LargestFaceFocusingProcessor(detector, tracker);
        }
    }
}
