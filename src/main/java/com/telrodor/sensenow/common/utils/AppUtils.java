/*
 * Reads and writes int marks in the private "matchList" preferences file, the end tag under a
 * fixed key and upload marks under any key the caller passes. A key never written reads as -1.
 * Writes use apply(), so later reads in the process see the value at once while the disk write
 * runs in the background.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Paging marks of the match list sync: -1 while a sync runs or failed, 0 when it finished.
 */
public class AppUtils {

    private static final String PREFS_NAME = "matchList";
    private static final String KEY_END_TAG = "endTag";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getEndTag(Context context) {
        return getPrefs(context).getInt(KEY_END_TAG, -1);
    }

    public static void saveEndTag(Context context, int tag) {
        getPrefs(context).edit().putInt(KEY_END_TAG, tag).apply();
    }

    /**
     * A key of "endTag" would read and write the end tag itself, since both live in one file.
     */
    public static int getUploadMatchInt(Context context, String key) {
        return getPrefs(context).getInt(key, -1);
    }

    public static void saveUploadMatchInt(Context context, int value, String key) {
        getPrefs(context).edit().putInt(key, value).apply();
    }
}
