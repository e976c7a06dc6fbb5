/*
 * One shared MINA IoHandler for the connector, forwarding session events to the current MinaClient
 * singleton. Received objects are passed on as strings for JSON parsing, while exceptions and
 * closed sessions become the synthetic -1 and 0 messages.
 */
package com.zenvetix.mina.client;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinaClientHandler extends IoHandlerAdapter {
	
	private static final Logger log = LoggerFactory.getLogger(MinaClientHandler.class);

	private static MinaClientHandler handler = new MinaClientHandler();

	private MinaClientHandler(){
	}

	public static MinaClientHandler getInstance(){
		return handler;
	}

	@Override
	public void messageReceived(IoSession s, Object o) throws Exception {
		// The payload's toString must be JSON that Message.fromJson can parse.
		String res = o.toString();
		log.info("receive message:" + res);
		MinaClient.getInstance().dispatchMessage(res);
	}

	@Override
	public void messageSent(IoSession s, Object o) throws Exception {
		log.info("send message:" + o.toString());	
	}
	
	@Override
	public void exceptionCaught(IoSession s, Throwable cause) throws Exception {
		super.exceptionCaught(s, cause);
		// After the default handling, the error reaches the scene as a type -1 message.
		MinaClient.getInstance().catchException();
	}
	
	@Override
	public void sessionClosed(IoSession s) throws Exception {
		// Closes the session at once, then reports a type 0 message.
		s.close(true);
		MinaClient.getInstance().sessionClosed();
	}
	
	@Override
	public void sessionCreated(IoSession s) throws Exception {
	}
	
	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		log.info("session idle");
	}
	
	@Override
	public void sessionOpened(IoSession session) throws Exception {
		log.info("connect success");
	}
}
