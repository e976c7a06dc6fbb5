package com.zenvetix.andengine.time;

/**
 * Calls its listener every interval, until destroyed.
 */
public class IntervalTimer extends Timer {

	/**
	 * Told of each elapsed interval.
	 */
	public interface IntervalTimerListener {
		void onTick(IntervalTimer pTimer);
	}

	/** Absorbs float rounding when frames sum up to an interval. */
	private static final float EPSILON = 0.0001f;

	private final float mInterval;
	private final IntervalTimerListener mListener;
	private float mElapsed = 0;

	/**
	 * @param pInterval seconds between ticks; 0 or less ticks on every frame
	 * @param pListener
	 */
	public IntervalTimer(float pInterval, IntervalTimerListener pListener) {
		mInterval = pInterval;
		mListener = pListener;
	}

	@Override
	protected void onUpdate(float pSecondsElapsed) {
		if (mInterval <= 0) {
			tick();
			return;
		}
		mElapsed += pSecondsElapsed;
		while (isRunning() && mElapsed + EPSILON >= mInterval) {
			mElapsed -= mInterval;
			tick();
		}
	}

	private void tick() {
		if (mListener != null) {
			mListener.onTick(this);
		}
	}
}
