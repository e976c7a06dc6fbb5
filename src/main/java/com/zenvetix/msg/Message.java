package com.zenvetix.msg;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zenvetix.msg.mina.body.Body;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3Body;

import java.lang.reflect.Type;

/**
 * One message between client and server, sent as JSON:
 * {"clientId":1,"type":104,"sendTimeMillis":..., "body":{...}}
 */
public class Message<T extends Body> {

	private static final Type TYPE = new TypeToken<Message<ChiBiWar3Body>>() {
	}.getType();

	private Integer clientId;
	private Integer type;
	private Long sendTimeMillis;
	/**
	 * Set locally on arrival, never sent.
	 */
	private transient long receiveTimeMillis;
	private T body;

	/**
	 * Used by Gson.
	 */
	private Message() {
	}

	public Message(Integer clientId, Integer type) {
		this.clientId = clientId;
		this.type = type;
	}

	/**
	 * Reads a message whose body is a ChiBiWar3Body. Malformed JSON returns null.
	 */
	public static Message<Body> fromJson(String json) {
		try {
			return new Gson().fromJson(json, TYPE);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public Integer getClientId() {
		return clientId;
	}

	public Integer getType() {
		return type;
	}

	public Long getSendTimeMillis() {
		return sendTimeMillis;
	}

	public void setSendTimeMillis(Long sendTimeMillis) {
		this.sendTimeMillis = sendTimeMillis;
	}

	public long getReceiveTimeMillis() {
		return receiveTimeMillis;
	}

	public void setReceiveTimeMillis(long receiveTimeMillis) {
		this.receiveTimeMillis = receiveTimeMillis;
	}

	public T getBody() {
		return body;
	}

	public void setBody(T body) {
		this.body = body;
	}
}
