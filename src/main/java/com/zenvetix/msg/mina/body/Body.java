package com.zenvetix.msg.mina.body;

/**
 * Base of every message body.
 */
public class Body {

	/**
	 * The sender's time offset to the server, when it knows one.
	 */
	private Long timeOffset;

	public Long getTimeOffset() {
		return timeOffset;
	}
}
