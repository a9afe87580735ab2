package com.dorlerio.greapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class CheckUtil {
	/**
	 * check Network is work
	 * 
	 * @Title: checkNetWork
	 * @param mContext
	 * @return
	 * @return Boolean
	 * @throws
	 */
	public static Boolean checkNetWork(Context mContext) {
		ConnectivityManager mConnectivity;
		TelephonyManager mTelephony;
		mConnectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		mTelephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		Boolean b = false;
		// No active network, or background data switched off, counts as offline.
		if (info == null || !mConnectivity.getBackgroundDataSetting()) {
			b = false;
		} else {
			int netType = info.getType();
			// Only Wi-Fi, or non-roaming mobile data of any subtype, can return true. Every other
			// type returns false.
			if (netType == ConnectivityManager.TYPE_WIFI) {
				b = info.isConnected() ? true : false;
			} else if (netType == ConnectivityManager.TYPE_MOBILE
					&& !mTelephony.isNetworkRoaming()) {
				b = info.isConnected() ? true : false;
			} else {
				b = false;
			}
		}

		return b;
	}
}
