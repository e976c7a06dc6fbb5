package com.zenvetix.gm.sanguo.chibiwar3.logic;

/**
 * Receives progress updates from a CustomizedUpdateHandler; reset restores the start state.
 */
public interface IPercentUpdatable {
	
	/**
	 * Called with the current progress of the animation.
	 */
	public void onUpdate(float percent, CustomizedUpdateHandler updateHandler);
	
	/**
	 * Reset to initial state.
	 */
	public void reset();
	
}
