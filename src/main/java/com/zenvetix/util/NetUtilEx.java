/*
 * Checks network connectivity through ConnectivityManager and can send the user to the system WiFi
 * settings screen when offline. Overloads without an activity use the current
 * WSWAndEngineActivity, and the no-argument isOnline only checks, never opening settings.
 */
package com.zenvetix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.util.NetUtil;

/**
 * 手机网络相关
 */
public class NetUtilEx extends NetUtil {

	// ===========================================================
	// Public Methods
	// ===========================================================

	/**
	 * 判断网络连接是否可用
	 * 
	 * @return 
	 */
	public static boolean isOnline(Activity activity) {
		// Online only when an active network exists, reports connected and is available; a null
		// activity or service yields false.
		boolean online = false;

		if (activity != null) {
			ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager != null) {
				NetworkInfo netInfo = connManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnected()) {
					online = netInfo.isAvailable();
				}
			}
		}

		return online;
	}
	
	public static boolean isOnline() {
		return isOnline(false);
	}
	
	public static boolean isOnline(boolean configIfOffline) {
		return isOnline(WSWAndEngineActivity.getInstance(), configIfOffline);
	}
	
	/**
	 * 检测网络连接，离线时可进入网络设置
	 * 
	 * @return 
	 */
	public static boolean isOnline(Activity activity, boolean configIfOffline) {
		boolean online = isOnline(activity);
		// Settings open only on the offline path, and false is still returned, since startActivity
		// does not wait for the user's choice.
		if (!online && configIfOffline) {
			configNetwork(activity);
		}
		return online;
	}
	
	public static void configNetwork() {
		configNetwork(WSWAndEngineActivity.getInstance());
	}

	/**
	 * 进入手机中的 WiFi 设置界面
	 * 
	 * @param activity
	 */
	public static void configNetwork(Activity activity) {
		if (activity != null) {
			// startActivity returns at once and the WiFi settings screen opens on top of this
			// activity.
			activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}
	}
	
}
