package com.draverex.dailyreport.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string settings kept across restarts in the app's shared preferences.
 */
public class KeyValueUtils {

	private static final String PREFERENCES_NAME = "DAILYREPORT";

	/**
	 * @return the stored value, or null when the key is unset
	 */
	public static String getStringValue(Context ctx, String key) {
		return getPreferences(ctx).getString(key, null);
	}

	/**
	 * Stores the value under the key; a null value clears the key.
	 */
	public static void setStringValue(Context ctx, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(ctx).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes synchronously and blocks until the file is written; apply would return at
		// once.
		editor.commit();
	}

	private static SharedPreferences getPreferences(Context ctx) {
		// Using the application context gives every caller the same named private file, whichever
		// screen passes ctx.
		return ctx.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
