/*
 * Reports whether the device's API level is 23 (Marshmallow) or higher.
 */
package com.telrodor.sensenow.common.utils;

import android.os.Build;

public class AndroidVersionUtils {

    public static boolean isMarshmallowOrLater(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
