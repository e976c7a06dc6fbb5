package com.zenvetix.andengine.time;

/**
 * A timer counted on engine frames by the TimeManager.
 */
public class Timer {

	private boolean mRunning = true;

	public boolean isRunning() {
		return mRunning;
	}

	/**
	 * Stops the timer for good (TimeManager.destroyTimer).
	 */
	void stop() {
		mRunning = false;
	}

	/**
	 * Called on every engine frame while running.
	 * @param pSecondsElapsed seconds since the last frame
	 */
	protected void onUpdate(float pSecondsElapsed) {
	}
}
