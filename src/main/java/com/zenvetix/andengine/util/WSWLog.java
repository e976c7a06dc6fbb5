package com.zenvetix.andengine.util;

import android.util.Log;

/**
 * Logging of the maker's layer, through android.util.Log under the tag "WSW".
 */
public class WSWLog {

	public static final String TAG = "WSW";

	/**
	 * Logs an information message.
	 * @param pMessage
	 */
	public static void i(String pMessage) {
		Log.i(TAG, String.valueOf(pMessage));
	}
}
