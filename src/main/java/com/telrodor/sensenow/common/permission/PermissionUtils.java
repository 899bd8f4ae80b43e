/*
 * Checks camera and microphone runtime permissions on an Activity and, unless told not to, asks
 * for the missing ones with the fixed request code 100. A return of true means everything is
 * already granted or the device is below API 23. False means something is missing, and any later
 * grant arrives through the activity's permission callback, not as a return value.
 */
package com.telrodor.sensenow.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static boolean checkCameraAndAudio(Activity activity) {
        return checkCameraAndAudio(activity, true);
    }

    public static boolean checkRecordAudio(Activity activity) {
        return checkRecordAudio(activity, true);
    }

    /**
     * With requestOnFail false this only reports the state and shows no dialog.
     */
    public static boolean checkRecordAudio(Activity activity, boolean requestOnFail) {
        if (isMarshmallowOrLater()) {
            int recordAudio = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (recordAudio != PackageManager.PERMISSION_GRANTED) {
                if (requestOnFail)
                    activity.requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 100);

                return false;
            }
        }

        return true;
    }

    /**
     * Collects every missing permission first so both go into one dialog; e.g. camera granted and
     * audio denied requests only RECORD_AUDIO.
     */
    public static boolean checkCameraAndAudio(Activity activity, boolean requestOnFail) {
        if (isMarshmallowOrLater()) {
            List<String> perms = new ArrayList<>();

            int camera = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (camera != PackageManager.PERMISSION_GRANTED)
                perms.add(Manifest.permission.CAMERA);

            int recordAudio = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (recordAudio != PackageManager.PERMISSION_GRANTED)
                perms.add(Manifest.permission.RECORD_AUDIO);

            if (perms.size() != 0) {
                if (requestOnFail) {
                    activity.requestPermissions(perms.toArray(new String[perms.size()]), 100);
                }

                return false;
            }

            if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (requestOnFail)
                    activity.requestPermissions(new String[] { Manifest.permission.CAMERA }, 100);

                return false;
            }
        }

        return true;
    }

    public static boolean isMarshmallowOrLater() {
       return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;  // M is API23
    }
}
