package com.zenvetix.extend;

import android.app.AlertDialog;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameString;
import com.zenvetix.mina.client.MinaClient;
import com.zenvetix.msg.Message;
import com.zenvetix.msg.mina.body.Body;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3Body;
import com.zenvetix.util.AppHelper;
import com.zenvetix.util.UserSetting;

/**
 * The game's client: the one MinaClient instance, with a request method per message type; a
 * request takes the number of its answer. Server address: system properties
 * chibiwar.server.host (default 127.0.0.1) and chibiwar.server.port (default 9123), read again
 * on every connect.
 */
public class MinaClientEx extends MinaClient {

	protected MinaClientEx() {
		super();
		applySettings();
	}

	/**
	 * The same object as MinaClient.getInstance(), so MinaClientHandler reaches it.
	 */
	public static MinaClientEx getInstance() {
		if (!(minaClient instanceof MinaClientEx)) {
			minaClient = new MinaClientEx();
		}
		return (MinaClientEx) minaClient;
	}

	private void applySettings() {
		init(System.getProperty("chibiwar.server.host", "127.0.0.1"), Integer.getInteger("chibiwar.server.port", 9123));
	}

	@Override
	public boolean connect() {
		if (!isConnected()) {
			applySettings();
		}
		return super.connect();
	}

	/**
	 * Received messages reach the scene's handler on the update thread; without an activity they
	 * are dispatched at once.
	 */
	@Override
	public void dispatchMessage(final Message<Body> pMessage) {
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		if (activity == null) {
			super.dispatchMessage(pMessage);
			return;
		}
		activity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				MinaClientEx.super.dispatchMessage(pMessage);
			}
		});
	}

	private boolean send(int pType, ChiBiWar3Body pBody) {
		return send(mClientId, pType, pBody);
	}

	private boolean send(Integer pClientId, int pType, ChiBiWar3Body pBody) {
		Message<Body> message = new Message<Body>(pClientId, Integer.valueOf(pType));
		message.setSendTimeMillis(currentTimeMillis());
		message.setBody(pBody);
		return sendMessage(message);
	}

	/**
	 * Asks for this client's id and name (answer 104: id, name, heroId -1 when no name is known).
	 */
	public boolean getName() {
		// A new run asks under the id kept from an earlier one, so the server finds the stored name
		int kept = UserSettingEx.instance().getClientId();
		return send(mClientId == null && kept > 0 ? Integer.valueOf(kept) : mClientId, 104, new ChiBiWar3Body());
	}

	public boolean setName(String pName) {
		ChiBiWar3Body body = new ChiBiWar3Body();
		body.setName(pName);
		return send(104, body);
	}

	/**
	 * Asks for an opponent (answer 106: the other's heroId, side, name and the bg).
	 */
	public boolean match(int pHeroId) {
		ChiBiWar3Body body = new ChiBiWar3Body();
		body.setHeroId(pHeroId);
		if (WSWAndEngineActivity.getInstance() != null) {
			body.setName(UserSetting.instance().getUserName());
		}
		return send(106, body);
	}

	public boolean move(int pX) {
		ChiBiWar3Body body = new ChiBiWar3Body();
		body.setX(pX);
		return send(1001, body);
	}

	public boolean shoot(ChiBiWar3Body pBody) {
		return send(108, pBody);
	}

	public boolean gameOver(boolean pWin) {
		ChiBiWar3Body body = new ChiBiWar3Body();
		body.setWin(pWin ? 1 : 0);
		return send(109, body);
	}

	/**
	 * Leaves the game; the other player gets type 1.
	 */
	public boolean gameClose() {
		return send(110, new ChiBiWar3Body());
	}

	/**
	 * Asks for the block of pPageCount pages holding pPage (from 0; -1 = the block holding this
	 * client's row).
	 */
	public boolean getRank(int pPage, int pPageSize, int pPageCount) {
		ChiBiWar3Body body = new ChiBiWar3Body();
		body.setPage(pPage);
		body.setPageSize(pPageSize);
		body.setPageCount(pPageCount);
		return send(1002, body);
	}

	public boolean requestNewGame() {
		return send(101, new ChiBiWar3Body());
	}

	public boolean replyNewGame(boolean pAgree) {
		ChiBiWar3Body body = new ChiBiWar3Body();
		body.setAgree(pAgree ? 1 : 0);
		return send(102, body);
	}

	public void showConnectTimeOut() {
		AppHelper.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(WSWAndEngineActivity.getInstance())
						.setTitle(GameString.getAlert()[0]).setMessage(GameString.getAlert()[1])
						.setPositiveButton(GameString.getAlert()[2], null).create().show();
			}
		});
	}
}
