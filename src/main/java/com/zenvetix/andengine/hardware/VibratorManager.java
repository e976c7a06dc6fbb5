package com.zenvetix.andengine.hardware;

import android.content.Context;
import android.os.Vibrator;

import com.zenvetix.andengine.WSWAndEngineActivity;

/**
 * Drives the device's vibrator through the activity, only while enabled.
 */
public class VibratorManager {

	private static boolean sEnabled = true;

	public static void enable(boolean pEnabled) {
		sEnabled = pEnabled;
	}

	public static boolean isEnabled() {
		return sEnabled;
	}

	/**
	 * Vibrates for pMilliseconds when enabled and the device has a vibrator.
	 * @param pMilliseconds
	 */
	public static void vibrate(long pMilliseconds) {
		final WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		if (!sEnabled || activity == null || pMilliseconds <= 0) {
			return;
		}
		final Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(pMilliseconds);
		}
	}
}
