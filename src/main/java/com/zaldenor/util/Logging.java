package com.zaldenor.util;

import android.util.Log;

/**
 * Debug logging for the camera and liveness code.
 */
public class Logging {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
