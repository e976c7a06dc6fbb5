package com.zenvetix.andengine.time;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;

/**
 * Creates and destroys timers, and counts them on engine frames: the activity registers
 * {@link #getUpdateHandler()} on every scene it shows.
 */
public class TimeManager {

	private static final List<Timer> sTimers = new ArrayList<Timer>();

	private static final IUpdateHandler sUpdateHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			// A copy, since listeners destroy and create timers while ticking.
			for (Timer timer : new ArrayList<Timer>(sTimers)) {
				if (timer.isRunning()) {
					timer.onUpdate(pSecondsElapsed);
				}
			}
		}

		@Override
		public void reset() {
		}
	};

	/**
	 * Creates a timer that starts at once and ticks every pInterval seconds.
	 * @param pInterval
	 * @param pListener
	 * @return the running timer
	 */
	public static IntervalTimer createIntervalTimer(float pInterval, IntervalTimer.IntervalTimerListener pListener) {
		final IntervalTimer timer = new IntervalTimer(pInterval, pListener);
		sTimers.add(timer);
		return timer;
	}

	/**
	 * Stops a timer; it never ticks again.
	 * @param pTimer
	 */
	public static void destroyTimer(Timer pTimer) {
		if (pTimer != null) {
			pTimer.stop();
			sTimers.remove(pTimer);
		}
	}

	/**
	 * Stops every timer (a new activity starts clean).
	 */
	public static void destroyAll() {
		for (Timer timer : sTimers) {
			timer.stop();
		}
		sTimers.clear();
	}

	/**
	 * @return the handler that counts the timers on the frames of the scene it is registered on
	 */
	public static IUpdateHandler getUpdateHandler() {
		return sUpdateHandler;
	}
}
