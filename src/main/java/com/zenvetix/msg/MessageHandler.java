package com.zenvetix.msg;

import com.zenvetix.msg.mina.body.Body;

/**
 * Receives the messages that MinaClient dispatches (the scenes implement it).
 */
public interface MessageHandler {
	public void dispatchMessage(Message<Body> message);
}
