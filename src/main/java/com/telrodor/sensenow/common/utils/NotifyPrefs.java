/*
 * Reads and writes the notification switches and a country string in one private SharedPreferences
 * file. Each getter passes true as its default, so a key that was never written reads as on.
 * Writes go through apply, which returns before the value reaches disk.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Message notification switches of the settings screen; every switch is on until turned off.
 */
public class NotifyPrefs {

    private static final String PREFS_NAME = "notifySetting";
    public static final String KEY_VOICE = "voice";
    public static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_VOICE_CALL = "voiceCall";
    private static final String KEY_VIDEO_CALL = "videoCall";
    private static final String KEY_COUNTRY = "country";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any key is accepted; the call switches use private key names, so outside callers can only
     * name the voice and vibrate keys through this class.
     */
    public static void saveSwitch(Context context, String key, boolean isOn) {
        getPrefs(context).edit().putBoolean(key, isOn).apply();
    }

    /**
     * The notification sound switch.
     */
    public static boolean isVoiceEnabled(Context context) {
        return getPrefs(context).getBoolean(KEY_VOICE, true);
    }

    /**
     * Same stored switch as isVoiceEnabled under a second name.
     */
    public static boolean isSoundEnabled(Context context) {
        return isVoiceEnabled(context);
    }

    public static boolean isVibrateEnabled(Context context) {
        return getPrefs(context).getBoolean(KEY_VIBRATE, true);
    }

    public static boolean isVoiceCallEnabled(Context context) {
        return getPrefs(context).getBoolean(KEY_VOICE_CALL, true);
    }

    public static boolean isVideoCallEnabled(Context context) {
        return getPrefs(context).getBoolean(KEY_VIDEO_CALL, true);
    }

    /**
     * The country shares the file with the switches; no method here reads it back.
     */
    public static void setCountry(Context context, String country) {
        getPrefs(context).edit().putString(KEY_COUNTRY, country).apply();
    }
}
