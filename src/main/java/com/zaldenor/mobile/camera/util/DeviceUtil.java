/*
 * Builds one line of text with the device's manufacturer, model, Android release and API level,
 * read from the Build constants.
 */
package com.zaldenor.mobile.camera.util;

import android.os.Build;

/**
 * Describes the device for camera error reports.
 */
public class DeviceUtil {

    public static String getDeviceInfo() {
        return "manufacturer: " + Build.MANUFACTURER
                + ", model: " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
