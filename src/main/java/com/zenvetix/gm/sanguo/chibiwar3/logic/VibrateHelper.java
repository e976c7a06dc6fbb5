/*
 * Wraps VibratorManager with fixed durations for hit, death and sinking events, and vibrates only
 * when the user setting allows it.
 */
package com.zenvetix.gm.sanguo.chibiwar3.logic;

import com.zenvetix.andengine.hardware.VibratorManager;
import com.zenvetix.util.UserSetting;

public class VibrateHelper {

	public static final int VIBRATE_HIT_SHIP = 300;
	public static final int VIBRATE_HIT_HERO = 300;
	public static final int VIBRATE_HIT_DIE = 600;
	public static final int VIBRATE_HIT_SINK = 2000;
	public static void vibrate(int ms) {
		// The manager's enabled flag is resynced from the setting on every call, so a changed
		// setting takes effect at the next vibration.
		boolean enabled = UserSetting.instance().isVibrateEnabled();
		VibratorManager.enable(enabled);
		if (enabled) {
			VibratorManager.vibrate(ms);
		}
	}
	
	public static void hitShipVibrate() {
		vibrate(VIBRATE_HIT_SHIP);
	}
	
	public static void hitHeroVibrate() {
		vibrate(VIBRATE_HIT_HERO);
	}
	
	public static void heroDeadVibrate() {
		vibrate(VIBRATE_HIT_DIE);
	}
	
	public static void heroSinkVibrate() {
		vibrate(VIBRATE_HIT_SINK);
	}
}
