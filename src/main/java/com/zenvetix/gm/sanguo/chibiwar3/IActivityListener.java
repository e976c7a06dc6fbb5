package com.zenvetix.gm.sanguo.chibiwar3;

/**
 * What the scenes ask of the running activity.
 */
public interface IActivityListener {

	void showMoreGame();

	void shareGame();

	/**
	 * Tells the listener when the network comes back; null drops the listener.
	 */
	void registerINetWorkListener(INetWork listener);
}
