/*
 * Reads device identifiers, taking the current WSWAndEngineActivity when no activity is passed.
 * The device token is the Settings.Secure ANDROID_ID, while getDeviceId asks TelephonyManager
 * instead. Both return null for a null activity and log the value they read.
 */
package com.zenvetix.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.util.WSWLog;

/**
 * 设备 Token 工具类
 */
public class DeviceToken {

	public static String getDeviceToken() {
		return getDeviceToken(WSWAndEngineActivity.getInstance());
	}
	
	/**
	 * The token is the Android ID, not the telephony device ID, so it needs no phone-state
	 * permission.
	 */
	public static String getDeviceToken(Activity activity) {
		return getAndroidId(activity);
	}
	
	public static String getDeviceId() {
		return getDeviceId(WSWAndEngineActivity.getInstance());
	}
	
	public static String getDeviceId(Activity activity) {
		String deviceId = null;
		if (activity == null) {
			return deviceId;
		}

		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Reading the telephony device ID requires the READ_PHONE_STATE permission.
		deviceId = telephonyManager.getDeviceId();
		WSWLog.i("deviceId: " + deviceId);

		return deviceId;
	}

	public static String getAndroidId() {
		return getAndroidId(WSWAndEngineActivity.getInstance());
	}
	
	public static String getAndroidId(Activity activity) {
		String androidId = null;
		if (activity == null) {
			return androidId;
		}

		androidId = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		WSWLog.i("androidId: " + androidId);

		return androidId;
	}
	
}
