// Plain stand-in for the native liveness library (libdalvaLin) behind FaceLiveDetect. It keeps the
// objects, observers and renderers the Java side registers, but it analyses no image. So it never
// reports a live face: once capture starts, or when a frame arrives, it reports that no face was
// found.
package com.dalvaLin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class FaceLiveNative {

    /** One liveness object, as nativeCreateObject would make it. */
    private static class Detector {
        final Set<Long> renderers = new HashSet<>();
        final Map<Long, FaceLiveDetect.FaceDetectObserver> observers = new HashMap<>();
        /** Set once "no face" was reported for the current capture run. */
        boolean noFaceReported;
    }

    private static final Map<Long, Detector> detectors = new HashMap<>();
    private static long nextHandle = 1;

    static synchronized long createObject(String dataPath, String origin) {
        long handle = nextHandle++;
        detectors.put(handle, new Detector());
        return handle;
    }

    static synchronized void destroyObject(long ptr) {
        detectors.remove(ptr);
    }

    static synchronized void addRenderer(long ptr, long renderer) {
        Detector detector = detectors.get(ptr);
        if (detector != null) {
            detector.renderers.add(renderer);
        }
    }

    static synchronized void removeRenderer(long ptr, long renderer) {
        Detector detector = detectors.get(ptr);
        if (detector != null) {
            detector.renderers.remove(renderer);
        }
    }

    static void setValidRegion(long ptr, double x, double y, double width, double height) {
    }

    static void captureStarted(long ptr, boolean success) {
        synchronized (FaceLiveNative.class) {
            Detector detector = detectors.get(ptr);
            if (detector == null) {
                return;
            }
            detector.noFaceReported = false;
        }
        reportNoFace(ptr);
    }

    static synchronized void captureStopped(long ptr) {
    }

    /** Any frame, with or without a face box from the caller: no face is recognised. */
    static void frameCaptured(long ptr) {
        reportNoFace(ptr);
    }

    static synchronized long registerObserver(long ptr, FaceLiveDetect.FaceDetectObserver observer) {
        Detector detector = detectors.get(ptr);
        if (detector == null || observer == null) {
            return 0;
        }
        long handle = nextHandle++;
        detector.observers.put(handle, observer);
        return handle;
    }

    static synchronized void unRegisterObserver(long ptr, long observerPtr) {
        Detector detector = detectors.get(ptr);
        if (detector != null) {
            detector.observers.remove(observerPtr);
        }
    }

    private static void reportNoFace(long ptr) {
        FaceLiveDetect.FaceDetectObserver[] targets;
        synchronized (FaceLiveNative.class) {
            Detector detector = detectors.get(ptr);
            if (detector == null || detector.noFaceReported) {
                return;
            }
            detector.noFaceReported = true;
            targets = detector.observers.values().toArray(new FaceLiveDetect.FaceDetectObserver[0]);
        }
        for (FaceLiveDetect.FaceDetectObserver observer : targets) {
            observer.report(FaceLiveDetect.FaceCode.FaceCode_UnFindFace);
        }
    }
}
