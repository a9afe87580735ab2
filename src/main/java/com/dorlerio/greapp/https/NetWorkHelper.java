/*
 * Checks the active network to tell whether the device is connected over Wi-Fi.
 */
package com.dorlerio.greapp.https;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkHelper {
	/**
	 * 当前是否连着 Wi-Fi
	 */
	public static boolean isWifiDataEnableOut(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active, and the check below treats that as not on Wi-Fi.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
