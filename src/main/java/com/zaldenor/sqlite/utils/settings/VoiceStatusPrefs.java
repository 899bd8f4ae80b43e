/*
 * Saves one boolean, the video voice status, in private shared preferences and reads it back,
 * returning false when it was never saved.
 */
package com.zaldenor.sqlite.utils.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class VoiceStatusPrefs{
	public static boolean saveVoiceStatus(Context context,boolean voiceStatus){
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences("sqliteVideoVoiceStatusTable", Context.MODE_PRIVATE).edit();
			editor.putBoolean("videoVoiceStatus", voiceStatus);
			// commit writes synchronously before returning; any exception is printed and reported
			// as a false result.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean getVoiceStatus(Context context) {
		SharedPreferences pref = context.getSharedPreferences("sqliteVideoVoiceStatusTable", Context.MODE_PRIVATE);
		boolean isVoiceStatus = pref.getBoolean("videoVoiceStatus", false);
		return isVoiceStatus;
	}
}
