/*
 * Stand-in for the game's MINA server and its rank web service (score.do), which can't be had.
 * It speaks what the client in src/main/java sends and reads: JSON strings of
 * com.zenvetix.msg.Message through MINA's object-serialization codec.
 */
package standin.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenvetix.msg.Message;
import com.zenvetix.msg.mina.body.Body;
import com.zenvetix.msg.mina.chibiwar3.Cb3Score;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3Body;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3ScoreBody;
import com.zenvetix.utilssss.JsonUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Message types: 103 greeting (sent on connect); 104 name (body name; answer id, name, heroId -1
 * when no name is known); 106 match (body heroId, name; answer to each of two players: the
 * other's heroId and name, side 0 = the other is on the left / 1 = on the right, one bg 0..4;
 * the earlier requester is on the left); 1001 move, 108 shot, 101 new-game request, 102 reply:
 * relayed to the paired player as sent (a 102 also back to its sender, so that an agree opens
 * the new game on both sides); 110 game close and a dropped session: the other player
 * gets 1 and the pair ends; 109 game over (body win 1/0): recorded for the sender; 1002 rank
 * (body page from 0 or -1, pageSize, pageCount; answer body scoreBody).
 * <p>
 * Rank web service: GET /wswmobsrv/score.do?method=getCb3Score&androidId=..&npage=..&pageSize=..
 * (npage from 1, default 1; pageSize default 7; optional pageCount, default 1) answers a
 * ChiBiWar3ScoreBody as JSON.
 * <p>
 * Run: java standin.server.GameServer [port [rankPort]] (defaults: chibiwar.server.port or 9123,
 * chibiwar.rank.port or 8080). Tests: new GameServer().start(0, 0), getPort(), getRankUrl(),
 * recordResult/addRecord to seed the table, stop().
 */
public class GameServer {

	private static final String ID = "id";
	private static final String HERO = "hero";
	private static final String PARTNER = "partner";
	private static final int DEFAULT_PAGE_SIZE = 7;
	/**
	 * A match request is dropped after the client's own countdown (15 s to -1).
	 */
	private static final long MATCH_WAIT_MILLIS = 16000;

	private volatile NioSocketAcceptor mAcceptor;
	private volatile HttpServer mHttpServer;
	private int mNextId = 1;
	private final Map<Integer, String> mNames = new HashMap<Integer, String>();
	private final Map<Integer, Cb3Score> mRecords = new HashMap<Integer, Cb3Score>();
	private IoSession mWaiting = null;
	private long mWaitingSince = 0;
	private final Random mRandom = new Random();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("chibiwar.server.port", 9123);
		int rankPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("chibiwar.rank.port", 8080);
		GameServer server = new GameServer();
		server.start(port, rankPort);
		System.out.println("game server on port " + server.getPort() + ", rank service at " + server.getRankUrl());
	}

	/**
	 * Starts the game port; the rank web service too when chibiwar.rank.port is set.
	 */
	public void start(int pPort) throws IOException {
		start(pPort, Integer.getInteger("chibiwar.rank.port", -1));
	}

	/**
	 * @param pPort game port, 0 for any free one
	 * @param pRankPort web port, 0 for any free one, below 0 for none
	 */
	public synchronized void start(int pPort, int pRankPort) throws IOException {
		mAcceptor = new NioSocketAcceptor();
		mAcceptor.setReuseAddress(true);
		mAcceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory()));
		mAcceptor.setHandler(new Handler());
		mAcceptor.bind(new InetSocketAddress(pPort));
		if (pRankPort >= 0) {
			mHttpServer = HttpServer.create(new InetSocketAddress(pRankPort), 0);
			mHttpServer.createContext("/wswmobsrv/score.do", new RankHandler());
			mHttpServer.start();
		}
	}

	/**
	 * Closes every session and both ports. Not synchronized: closing sessions runs the handler,
	 * which takes this object's lock.
	 */
	public void stop() {
		NioSocketAcceptor acceptor = mAcceptor;
		HttpServer httpServer = mHttpServer;
		mAcceptor = null;
		mHttpServer = null;
		if (acceptor != null) {
			acceptor.unbind();
			acceptor.dispose(true);
		}
		if (httpServer != null) {
			httpServer.stop(0);
		}
		synchronized (this) {
			mWaiting = null;
		}
	}

	public int getPort() {
		NioSocketAcceptor acceptor = mAcceptor;
		return acceptor != null ? acceptor.getLocalAddress().getPort() : -1;
	}

	public int getRankPort() {
		HttpServer httpServer = mHttpServer;
		return httpServer != null ? httpServer.getAddress().getPort() : -1;
	}

	/**
	 * The value for chibiwar.rank.url, or null without the web service.
	 */
	public String getRankUrl() {
		int port = getRankPort();
		return port >= 0 ? "http://127.0.0.1:" + port + "/wswmobsrv/score.do?" : null;
	}

	// ===========================================================
	// Records
	// ===========================================================

	/**
	 * Counts one win or loss for the player pId, named pName (null keeps the known name).
	 */
	public synchronized void recordResult(String pName, int pId, boolean pWin) {
		Cb3Score old = mRecords.get(pId);
		String name = pName != null ? pName : (old != null ? old.getName() : nameOf(pId));
		int win = (old != null ? old.getWin() : 0) + (pWin ? 1 : 0);
		int lose = (old != null ? old.getLose() : 0) + (pWin ? 0 : 1);
		mRecords.put(pId, new Cb3Score(pId, name, win, lose));
		mNextId = Math.max(mNextId, pId + 1);
	}

	/**
	 * Adds a row for a new player id, which is returned.
	 */
	public synchronized int addRecord(String pName, int pWins, int pLosses) {
		int id = mNextId++;
		mRecords.put(id, new Cb3Score(id, pName, pWins, pLosses));
		return id;
	}

	/**
	 * The rank table: most wins first, then fewest losses, then lowest id.
	 */
	public synchronized List<Cb3Score> getScores() {
		List<Cb3Score> list = new ArrayList<Cb3Score>(mRecords.values());
		Collections.sort(list, (a, b) -> a.getWin() != b.getWin() ? b.getWin() - a.getWin()
				: a.getLose() != b.getLose() ? a.getLose() - b.getLose() : a.getId() - b.getId());
		return list;
	}

	/**
	 * The block of pPageCount pages that holds pPage (from 0); for pPage -1 the block holding
	 * pId's row. currentPage is the block's first page counted from 1.
	 */
	synchronized ChiBiWar3ScoreBody rank(int pPage, int pPageSize, int pPageCount, Integer pId) {
		List<Cb3Score> rows = getScores();
		int size = pPageSize > 0 ? pPageSize : DEFAULT_PAGE_SIZE;
		int count = Math.max(pPageCount, 1);
		int maxPage = (rows.size() + size - 1) / size;
		int page = Math.max(pPage, 0);
		if (pPage < 0 && pId != null) {
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i).getId() == pId) {
					page = i / size;
					break;
				}
			}
		}
		page = Math.min(page, Math.max(maxPage - 1, 0));
		int first = page / count * count;
		int pages = Math.max(0, Math.min(count, maxPage - first));

		ChiBiWar3ScoreBody body = new ChiBiWar3ScoreBody();
		body.setCurrentPage(first + 1);
		body.setPageCount(pages);
		body.setMaxPage(maxPage);
		body.setId(pId);
		body.setList(new ArrayList<Cb3Score>(rows.subList(Math.min(first * size, rows.size()),
				Math.min((first + pages) * size, rows.size()))));
		return body;
	}

	private String nameOf(int pId) {
		String name = mNames.get(pId);
		return name != null ? name : "Player" + pId;
	}

	// ===========================================================
	// Game port
	// ===========================================================

	private void send(IoSession pSession, int pType, ChiBiWar3Body pBody) {
		Message<Body> message = new Message<Body>((Integer) pSession.getAttribute(ID), pType);
		message.setSendTimeMillis(System.currentTimeMillis());
		message.setBody(pBody);
		pSession.write(JsonUtil.toJson(message));
	}

	/**
	 * Ends pSession's pair (and its wait); the other player gets type 1.
	 */
	private void leave(IoSession pSession) {
		if (mWaiting == pSession) {
			mWaiting = null;
		}
		IoSession partner = (IoSession) pSession.removeAttribute(PARTNER);
		if (partner != null) {
			partner.removeAttribute(PARTNER);
			if (partner.isConnected()) {
				send(partner, 1, new ChiBiWar3Body());
			}
		}
	}

	private ChiBiWar3Body matchBody(IoSession pOther, int pSide, int pBg) {
		ChiBiWar3Body body = new ChiBiWar3Body();
		body.setHeroId((Integer) pOther.getAttribute(HERO));
		body.setName(nameOf((Integer) pOther.getAttribute(ID)));
		body.setSide(pSide);
		body.setBg(pBg);
		return body;
	}

	private void match(IoSession pSession, ChiBiWar3Body pBody) {
		leave(pSession);
		pSession.setAttribute(HERO, pBody.getHeroId() != null ? pBody.getHeroId() : 0);
		long now = System.currentTimeMillis();
		IoSession other = mWaiting;
		if (other == null || !other.isConnected() || now - mWaitingSince > MATCH_WAIT_MILLIS) {
			mWaiting = pSession;
			mWaitingSince = now;
			return;
		}
		mWaiting = null;
		other.setAttribute(PARTNER, pSession);
		pSession.setAttribute(PARTNER, other);
		int bg = mRandom.nextInt(5);
		// The earlier requester plays on the left
		send(other, 106, matchBody(pSession, 1, bg));
		send(pSession, 106, matchBody(other, 0, bg));
	}

	private synchronized void onMessage(IoSession pSession, String pJson) {
		Message<Body> message = Message.fromJson(pJson);
		if (message == null || message.getType() == null) {
			return;
		}
		int type = message.getType();
		ChiBiWar3Body body = message.getBody() != null ? (ChiBiWar3Body) message.getBody() : new ChiBiWar3Body();

		// A message carrying an id keeps it; a 104 without one gets the next number
		Integer id = message.getClientId();
		if (id == null || id <= 0) {
			id = (Integer) pSession.getAttribute(ID);
		}
		if (id == null && type == 104) {
			id = mNextId;
		}
		if (id == null) {
			return;
		}
		pSession.setAttribute(ID, id);
		mNextId = Math.max(mNextId, id + 1);
		String name = body.getName();
		if (name != null && name.length() > 0) {
			mNames.put(id, name);
		}

		IoSession partner = (IoSession) pSession.getAttribute(PARTNER);
		switch (type) {
		case 104: {
			ChiBiWar3Body answer = new ChiBiWar3Body();
			answer.setId(id);
			answer.setName(mNames.get(id));
			answer.setHeroId(mNames.containsKey(id) ? 0 : -1);
			send(pSession, 104, answer);
			break;
		}
		case 106:
			match(pSession, body);
			break;
		case 1001:
		case 108:
		case 101:
		case 102:
			if (partner != null && partner.isConnected()) {
				partner.write(pJson);
				if (type == 102) {
					pSession.write(pJson);
				}
			}
			break;
		case 109:
			if (mWaiting == pSession) {
				mWaiting = null;
			}
			recordResult(mNames.get(id), id, body.getWin() != null && body.getWin() == 1);
			break;
		case 110:
			leave(pSession);
			break;
		case 1002: {
			ChiBiWar3Body answer = new ChiBiWar3Body();
			answer.setScoreBody(rank(body.getPage() != null ? body.getPage() : -1,
					body.getPageSize() != null ? body.getPageSize() : DEFAULT_PAGE_SIZE,
					body.getPageCount() != null ? body.getPageCount() : 1, id));
			send(pSession, 1002, answer);
			break;
		}
		}
	}

	private class Handler extends IoHandlerAdapter {
		@Override
		public void sessionOpened(IoSession pSession) {
			send(pSession, 103, new ChiBiWar3Body());
		}

		@Override
		public void messageReceived(IoSession pSession, Object pMessage) {
			onMessage(pSession, pMessage.toString());
		}

		@Override
		public void sessionClosed(IoSession pSession) {
			synchronized (GameServer.this) {
				leave(pSession);
			}
		}

		@Override
		public void exceptionCaught(IoSession pSession, Throwable pCause) {
			pSession.closeNow();
		}
	}

	// ===========================================================
	// Rank web service
	// ===========================================================

	private class RankHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange pExchange) throws IOException {
			Map<String, String> query = new HashMap<String, String>();
			String raw = pExchange.getRequestURI().getRawQuery();
			if (raw != null) {
				for (String pair : raw.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
					}
				}
			}
			int status = 200;
			String json;
			try {
				if (!"getCb3Score".equals(query.get("method"))) {
					throw new IllegalArgumentException("unknown method");
				}
				int page = query.containsKey("npage") ? Integer.parseInt(query.get("npage")) - 1 : 0;
				int size = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : DEFAULT_PAGE_SIZE;
				int count = query.containsKey("pageCount") ? Integer.parseInt(query.get("pageCount")) : 1;
				json = new Gson().toJson(rank(Math.max(page, 0), size, count, null));
			} catch (IllegalArgumentException e) {
				status = 400;
				json = "";
			}
			byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
			pExchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			pExchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
			OutputStream out = pExchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}
}
