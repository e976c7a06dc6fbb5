// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.util.debug;

import android.util.Log;

/** Logging through android.util.Log with the tag "AndEngine". */
public class Debug {
    private static final String TAG = "AndEngine";

    public static void e(final Throwable pThrowable) {
        Log.e(TAG, String.valueOf(pThrowable), pThrowable);
    }

    public static void e(final String pMessage, final Throwable pThrowable) {
        Log.e(TAG, pMessage, pThrowable);
    }
}
