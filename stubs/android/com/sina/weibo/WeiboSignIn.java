package com.sina.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Sina Weibo sign-in SDK, a service that can't be had here: it signs in at once and
 * hands back a user id that stays the same for this device (made once and kept in preferences).
 */
public class WeiboSignIn {
	public static String getOpenId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("weibo_signin", Context.MODE_PRIVATE);
		if (!sp.contains("uid")) {
			sp.edit().putString("uid", Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits()))).commit();
		}
		return sp.getString("uid", "");
	}
}
