/*
 * Reads and writes values in the private newcar_config preferences file. Each GetSharedPreferences
 * call makes a new wrapper over that same file.
 */
package com.brisara.newcar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置（登录状态、用户信息）的保存与读取
 */
public class SharedPreferencesUtil {
	private static final String FILE_NAME = "newcar_config";

	private SharedPreferences sp;

	private SharedPreferencesUtil(Context context) {
		// The application context is used so a wrapper made from an activity does not hold that
		// activity. The given context is the fallback when getApplicationContext returns null.
		Context app = context.getApplicationContext();
		sp = (app != null ? app : context).getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtil GetSharedPreferences(Context context) {
		return new SharedPreferencesUtil(context);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes to disk before returning, which blocks the calling thread until the value
		// is saved.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
