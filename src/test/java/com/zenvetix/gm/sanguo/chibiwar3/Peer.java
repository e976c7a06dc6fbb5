package com.zenvetix.gm.sanguo.chibiwar3;

import com.zenvetix.msg.Message;
import com.zenvetix.msg.mina.body.Body;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3Body;
import com.zenvetix.utilssss.JsonUtil;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * The other player's device: a plain MINA client of the stand-in server with the game's codec
 * and the JSON of the game's own messages.
 */
class Peer extends IoHandlerAdapter {

	final NioSocketConnector mConnector = new NioSocketConnector();
	final BlockingQueue<Message<Body>> mIn = new LinkedBlockingQueue<Message<Body>>();
	final IoSession mSession;
	/** The client id its messages carry. */
	Integer mId;

	Peer(int pPort) {
		mConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory()));
		mConnector.setHandler(this);
		mSession = mConnector.connect(new InetSocketAddress("127.0.0.1", pPort)).awaitUninterruptibly().getSession();
	}

	@Override
	public void messageReceived(IoSession pSession, Object pMessage) {
		mIn.add(Message.fromJson(pMessage.toString()));
	}

	void send(int pType, ChiBiWar3Body pBody) {
		Message<Body> message = new Message<Body>(mId, pType);
		message.setBody(pBody);
		mSession.write(JsonUtil.toJson(message)).awaitUninterruptibly();
	}

	/** The next message of type pType (others are skipped), waiting up to 5 s for each. */
	ChiBiWar3Body await(int pType) throws InterruptedException {
		for (Message<Body> m; (m = mIn.poll(5, TimeUnit.SECONDS)) != null;) {
			if (m.getType() == pType) {
				return (ChiBiWar3Body) m.getBody();
			}
		}
		throw new AssertionError("no message " + pType);
	}

	/** The next message of type pType (others are skipped), while pPlay plays up to 10 s. */
	ChiBiWar3Body await(Play pPlay, int pType) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Message<Body> m; (m = mIn.poll(5, TimeUnit.MILLISECONDS)) != null;) {
				if (m.getType() == pType) {
					return (ChiBiWar3Body) m.getBody();
				}
			}
			pPlay.run(0.1);
		}
		throw new AssertionError("no message " + pType);
	}
}
