/*
 * Reads and writes values in the private preferences file named "gre" and shows short toasts with
 * the given context. Each save commits at once and returns this, so calls can be chained; each
 * getter takes an optional default that replaces its built-in one.
 */
package com.dorlerio.greapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * 操作SharedPreferences工具类
 * 
 * 
 */
public class ShareUtils {
	private final String PREFERENCE_NAME = "gre";

	private SharedPreferences mSharedPreferences;
	private Context mContext;

	public ShareUtils(Context context) {
		this.mContext = context;
		mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public void showMsg(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public ShareUtils saveString(String key, String value) {
		// commit writes synchronously on the calling thread, so a get right after sees the new
		// value.
		mSharedPreferences.edit().putString(key, value).commit();
		return this;
	}

	public ShareUtils saveInt(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).commit();
		return this;
	}

	public ShareUtils saveLong(String key, long value) {
		mSharedPreferences.edit().putLong(key, value).commit();
		return this;
	}

	public ShareUtils saveBoolean(String key, boolean value) {
		mSharedPreferences.edit().putBoolean(key, value).commit();
		return this;
	}

	/**
	 * Only the first default is used and any further ones are ignored; with none, a missing key
	 * gives "" here, -1 for getInt and getLong, and false for getBoolean.
	 */
	public String getString(String key, String... defValue) {
		return defValue.length > 0 ? mSharedPreferences.getString(key, defValue[0]) : mSharedPreferences.getString(key,
				"");
	}

	public int getInt(String key, int... defValue) {
		return defValue.length > 0 ? mSharedPreferences.getInt(key, defValue[0]) : mSharedPreferences.getInt(key, -1);
	}
	
	public Long getLong(String key, long... defValue) {
		return defValue.length > 0 ? mSharedPreferences.getLong(key, defValue[0]) : mSharedPreferences.getLong(key, -1L);
	}

	public boolean getBoolean(String key, boolean... defValue) {
		return defValue.length > 0 ? mSharedPreferences.getBoolean(key, defValue[0]) : mSharedPreferences.getBoolean(
				key, false);
	}

	/**
	 * Returns the text before the first match, e.g. ("key=value", "=") gives "key"; when en is
	 * absent the whole string comes back.
	 */
	public static String getLeftString(String s, String en) {
		int index = s.indexOf(en);
		if (index > -1) {
			return s.substring(0, index);
		} else {
			return s;
		}
	}

	/**
	 * Tests for a key that is spelled the same as the preferences file name "gre", not for the
	 * file itself.
	 */
	public boolean isExist() {
		return mSharedPreferences.contains(PREFERENCE_NAME);
	}
}
