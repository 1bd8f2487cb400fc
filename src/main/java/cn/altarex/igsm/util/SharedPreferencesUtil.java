/*
 * Wraps the app's default SharedPreferences for typed reads and writes by key. Each put or remove
 * opens its own editor and commits it before returning, so a later read sees the new value. Two
 * puts in a row are two separate commits, not one change.
 */
package cn.altarex.igsm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences.
 */
public class SharedPreferencesUtil {

	private SharedPreferences mPref;

	public SharedPreferencesUtil(Context context) {
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getString(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit() blocks the calling thread until the write is stored, and its boolean result is
		// not passed on to the caller.
		mPref.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPref.edit().putBoolean(key, value).commit();
	}

	public float getFloat(String key, float defValue) {
		return mPref.getFloat(key, defValue);
	}

	public void putFloat(String key, float value) {
		mPref.edit().putFloat(key, value).commit();
	}

	public void remove(String key) {
		mPref.edit().remove(key).commit();
	}
}
