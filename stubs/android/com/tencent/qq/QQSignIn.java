package com.tencent.qq;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the QQ sign-in SDK, a service that can't be had here: it signs in at once and hands
 * back an open id that stays the same for this device (made once and kept in preferences).
 */
public class QQSignIn {
	public static String getOpenId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("qq_signin", Context.MODE_PRIVATE);
		if (!sp.contains("openid")) {
			sp.edit().putString("openid", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		return sp.getString("openid", "");
	}
}
