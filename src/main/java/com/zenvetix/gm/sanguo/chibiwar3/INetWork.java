package com.zenvetix.gm.sanguo.chibiwar3;

/**
 * Told when the network is available again.
 */
public interface INetWork {

	void volidateNetWork();
}
