package com.zenvetix.andengine.audio;

/**
 * Switches the game's audio on or off. Stopping music that plays is the caller's job.
 */
public class AudioManager {

	private static boolean sEnabled = true;

	/**
	 * @param pEnabled whether the game may play audio
	 */
	public static void enable(boolean pEnabled) {
		sEnabled = pEnabled;
	}

	public static boolean isEnabled() {
		return sEnabled;
	}
}
