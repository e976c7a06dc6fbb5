/*
 * Fetches one page of the score ranking for this device with a blocking HTTP GET and parses the
 * JSON reply into a ChiBiWar3ScoreBody with Gson. It returns null when the reply is null or empty.
 */
package com.zenvetix.gm.sanguo.chibiwar3.data;

import com.google.gson.reflect.TypeToken;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3ScoreBody;
import com.zenvetix.util.DeviceToken;
import com.zenvetix.util.WebService;

import java.lang.reflect.Type;

public class RankHelper {
	// Default address; the system property chibiwar.rank.url replaces it when set.
	protected static String serverUrl = "http://203.0.113.10:8080/wswmobsrv/score.do?";

	public static ChiBiWar3ScoreBody getRankData(int page, int pageSize) {
		String url = System.getProperty("chibiwar.rank.url", serverUrl) + "method=getCb3Score&androidId="+ DeviceToken.getDeviceToken();

		// 接口用页码, 所以要从1开始
		if (page >= 0) {
			// The zero-based page becomes npage, so page 0 sends npage=1. A negative page or a
			// non-positive pageSize leaves that parameter out.
			url += "&npage=" + (page + 1);
		}

		if (pageSize > 0) {
			url += "&pageSize=" + pageSize;
		}

		ChiBiWar3ScoreBody rank = null;
		String res = WebService.syncHttpGet(url);
		if (res != null && res.length() > 0) {
			Type type = new TypeToken<ChiBiWar3ScoreBody>() {
			}.getType();
			
			rank = WebService.getGson().fromJson(res, type);
		}

		return rank;
	}
}
