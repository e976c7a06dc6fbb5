package com.zenvetix.utilssss;

import com.google.gson.Gson;
import com.zenvetix.msg.Message;
import com.zenvetix.msg.mina.body.Body;

/**
 * Writes messages as the JSON strings that travel over MINA. Null fields are left out.
 */
public class JsonUtil {

	private static final Gson sGson = new Gson();

	public static String toJson(Message<Body> pMessage) {
		return sGson.toJson(pMessage);
	}
}
