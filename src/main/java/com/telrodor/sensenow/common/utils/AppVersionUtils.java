/*
 * Reads the installed app's version name and compares dotted version strings. The comparison turns
 * each string into one weighted number and compares the two numbers. The two build checks compare
 * constant literals, so their results are fixed.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.telrodor.sensenow.common.utils.StringUtils;

public class AppVersionUtils {
    private static final String TAG = "au";
    private static final long[] VERSION_WEIGHTS = new long[]{1000000, 10000, 100, 1};

    /**
     * Returns "" when the package lookup fails, so callers never get null from a failed lookup.
     */
    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packName = context.getPackageName();
        PackageInfo info = null;
        try {
            info = packageManager.getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info == null?"":info.versionName;
    }

    /**
     * Returns false when either string is empty. Each dotted part is multiplied by its weight and
     * summed, e.g. "1.2.3" gives 1*1000000 + 2*10000 + 3*100 = 1020300, and "1.10" (1100000)
     * counts as newer than "1.9" (1090000).
     */
    public static boolean isNewerVersion(String newVersion, String curVersion) {
        if (!StringUtils.isEmpty(newVersion) && !StringUtils.isEmpty(curVersion)) {
            Log.d(TAG, "newVersion=" + newVersion + " curVersion=" + curVersion);
            String[] arr1 = newVersion.split("\\.");
            String[] arr2 = curVersion.split("\\.");
            long newValue = 0L;
            long curValue = 0L;
            // The loop runs over newVersion's parts only, so extra parts in curVersion are not
            // added. newVersion may have at most four parts, one per weight, and a non-numeric
            // part throws NumberFormatException out of this method.
            for(int j=0;j<arr1.length;j++){
                if (j < arr1.length && arr1[j] != null && arr1[j].length() > 0) {
                    newValue += Long.parseLong(arr1[j])* VERSION_WEIGHTS[j];
                }
                if (j < arr2.length  && arr2[j] != null && arr2[j].length() > 0) {
                    curValue += Long.parseLong(arr2[j])* VERSION_WEIGHTS[j];
                }
            }
            return newValue > curValue;
        } else {
            return false;
        }
    }

    /**
     * Compares two equal literals, so it always returns true; isChinaBuild below always returns
     * false.
     */
    public static boolean isGoogleBuild() {
        return "google".equals("google");
    }

    public static boolean isChinaBuild() {
        return "google".equals("china");
    }
}
