/*
 * Wraps one private preferences file named WelnoLia; every getPreferences call builds a new
 * wrapper over that same file.
 */
package com.WelnoLia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置 (SharedPreferences)
 */
public class LocalPreference {
	private static final String NAME = "WelnoLia";
	private SharedPreferences sp;

	private LocalPreference(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static LocalPreference getPreferences(Context context) {
		return new LocalPreference(context);
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public void setString(String key, String value) {
		// commit writes synchronously on the calling thread, and its success result is discarded.
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
