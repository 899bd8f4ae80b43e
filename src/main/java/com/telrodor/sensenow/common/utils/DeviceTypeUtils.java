/*
 * Maps a device name to a numeric type by substring: 1, 2 or 3 for three fixed markers, and -1 for
 * null or no match.
 */
package com.telrodor.sensenow.common.utils;

/**
 * 设备类型处理
 */
public class DeviceTypeUtils {

    public static int getDeviceType(String deviceName) {
        if (deviceName == null) {
            return -1;
        }
        // The checks run in order, so a name holding several markers gets the code of the first
        // match.
        if (deviceName.contains("SenseTube")) {
            return 2;
        } else if (deviceName.contains("SenseBand")) {
            return 1;
        } else if (deviceName.contains("LovaVibe")) {
            return 3;
        } else {
            return -1;
        }
    }


}
