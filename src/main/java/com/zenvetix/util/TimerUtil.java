package com.zenvetix.util;

import com.zenvetix.andengine.time.IntervalTimer;
import com.zenvetix.andengine.time.TimeManager;
import com.zenvetix.andengine.time.Timer;

/**
 * Timer 相关
 */
public class TimerUtil {

	/**
	 * 销毁一个 Timer
	 * 
	 * @param oldTimer
	 * @return
	 */
	public static Timer destroy(Timer oldTimer) {
		// Always returns null, so callers assign the result back to clear their field, e.g. timer
		// = TimerUtil.destroy(timer).
		Timer newTimer = oldTimer;
		if (newTimer != null) {
			TimeManager.destroyTimer(newTimer);
			newTimer = null;
		}
		return newTimer;
	}

	/**
	 * 销毁一个 Timer，并创建另一个 Timer
	 * 
	 * @param oldTimer
	 * @param create
	 * @param interval
	 * @param listener
	 * @return
	 */
	public static Timer destroyAndCreate(Timer oldTimer, boolean create,
			float interval, IntervalTimer.IntervalTimerListener listener) {
		Timer newTimer = destroy(oldTimer);
		// The old timer is destroyed either way. With create false the result is null.
		if (create) {
			newTimer = TimeManager.createIntervalTimer(interval, listener);
		}
		return newTimer;
	}
	
}
