/*
 * Wraps an Apache MINA NIO socket connector as a lazily created process-wide client. init must set
 * the address before connect, which blocks until the attempt ends. Outgoing messages become JSON
 * strings written through an object-serialization codec; incoming text comes back through
 * MinaClientHandler, is parsed, stamped with receive time and passed to the one registered
 * MessageHandler. The client also keeps the server-assigned id and a clock offset for delay
 * calculations, and close disposes the connector and clears the singleton so the next getInstance
 * builds a new one.
 */
package com.zenvetix.mina.client;

import com.zenvetix.msg.Message;
import com.zenvetix.msg.MessageHandler;
import com.zenvetix.msg.mina.body.Body;
import com.zenvetix.utilssss.JsonUtil;

import java.net.InetSocketAddress;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinaClient {
	
	private static final Logger log = LoggerFactory.getLogger(MinaClient.class);

    private String ip;
    private Integer port;
    private IoSession session;
    private ConnectFuture future;
    /**
     * Stays null until setClientId runs; getClientId reports 0 meanwhile.
     */
    protected Integer mClientId = null;
    /**
     * Added to the local clock to give server time; stays 0 until a non-zero value is set.
     */
    protected Long timeOffset = 0L; // 与服务器的时间差值
    private MessageHandler messageHandler = null;
    private SocketConnector connector = new NioSocketConnector();
    
    protected static MinaClient minaClient = null; 
    /**
     * Creates a client on first use and again after close has cleared the field.
     */
    public static MinaClient getInstance(){
        if(minaClient == null){
        	minaClient = new MinaClient();
        }
        return minaClient;
    }

    protected MinaClient(){
        // Default 50000 ms connect timeout; setConnectTimeoutMillis can change it.
        connector.setConnectTimeoutMillis(50000);
        DefaultIoFilterChainBuilder chain = connector.getFilterChain();
        // The codec serializes Java objects, so each JSON string from sendMessage travels as a
        // serialized String.
        chain.addLast("myChain", new ProtocolCodecFilter(new ObjectSerializationCodecFactory()));
        connector.setHandler(MinaClientHandler.getInstance());
    }

    public void init(String ip, int port){
    	this.ip = ip;
        this.port = port;
    }

    public void setMessageHandler(MessageHandler handler){
        log.debug("setMessageHandler: " + (handler == null ? "null" : handler.getClass().getSimpleName()));
    	messageHandler = handler;
    }
    public void removeMessageHandler(MessageHandler handler){
        log.debug("removeMessageHandler: " + (handler == null ? "null" : handler.getClass().getSimpleName()));
    	// Clears only when the caller is the current handler, so a scene stopping after another
    	// has registered does not unregister the newer one.
    	if (handler != null && handler == messageHandler){
    		messageHandler = null;
    	}
    }
    public void dispatchMessage(String json){
    	Message<Body> message = messageFromJson(json);
    	// A null parse result is dropped.
    	if (message != null){
    		dispatchMessage(message);
    	}
    }
    public void dispatchMessage(Message<Body> message){
    	// With no handler set, the message is discarded; the receive time is stamped just before
    	// delivery for the delay methods.
    	if (messageHandler != null){
    		message.setReceiveTimeMillis(System.currentTimeMillis());
    		messageHandler.dispatchMessage(message);
    	}
    }
    
    //如果出现异常
    public void catchException(){
        // Exceptions become type -1 and closed sessions type 0, tagged with the current client id.
        Message<Body> message = new Message<Body>(mClientId, Integer.valueOf(-1));
        dispatchMessage(message);    	
    }
    public void sessionClosed(){
        Message<Body> message = new Message<Body>(mClientId, Integer.valueOf(0));
        dispatchMessage(message);    	    	
    }

    public void setConnectTimeoutMillis(long timeout){
    	connector.setConnectTimeoutMillis(timeout);
    }
    public boolean connect() {
		boolean ret = true;
    	// When already connected, returns true without reconnecting.
    	if (isConnected()){
    		log.info("session is still connected,do not connect again");
    	}else{
    		try {
				future = connector.connect(new InetSocketAddress(ip, port));
				// Blocks until the attempt completes; a failure raised here is caught and reported
				// as false.
				future.awaitUninterruptibly();
				session = future.getSession();
			} catch (Exception e) {
				log.error("catch exception: " + e.getLocalizedMessage());
				ret = false;
			}
			log.debug("MinaClient: connect: " + ret + ", IP: " + ip + ":" + port);
    	}
		return ret;
	}
    
	public boolean sendMessage(Message<Body> message) {
		// 未取得clientId时只允许发送104类型消息
		if (104 != message.getType().intValue() && getClientId() <= 0){
			return false;
		}
		return sendMessage(JsonUtil.toJson(message));
	}
	protected boolean sendMessage(String json) {
		boolean ret = false;
		if (isConnected()){
			// true means the string was handed to the session, not that it was delivered.
			session.write(json);
			ret = true;
		}
	    return ret;
	}

	/** Wait for the session to close and dispose the connector; the next getInstance makes a new client */
	public boolean close() {
		boolean ret = true;
		// Does nothing when there was never a session; otherwise waits up to 1000 ms on the
		// session's close future before disposing the connector.
		if (session != null) {
			session.getCloseFuture().awaitUninterruptibly(1000);
			connector.dispose();
			minaClient = null;
			log.info("session closed");
		}
		return ret;
	}

	/** whether connection or not */
	public boolean isConnected() {
		return session == null ? false : session.isConnected();
	}

	/** save clientId */
	public void setClientId(Integer clientId) {
		// Null is ignored, and an equal value leaves the field unchanged.
		if (clientId != null && (mClientId == null || !mClientId.equals(clientId))){
			mClientId = clientId;
		}
	}
	public int getClientId() {
		return mClientId != null ? mClientId : 0;
	}
	
	//保存与服务器的时间差值,null和0不覆盖
	public void setTimeOffset(Long timeOffset){
		if (timeOffset != null && timeOffset != 0){
			this.timeOffset = timeOffset;
		}
	}	
    public Long getTimeOffset(){
		return timeOffset;
	}
    public Long currentTimeMillis(){
    	return System.currentTimeMillis() + timeOffset;
	}
	public Long getDelayMillis(Message<Body> message){
		Long receiveTimeMillis = message.getReceiveTimeMillis() + timeOffset;
		// Receive time in server time, plus the body's offset, minus the send time:
		// 10000+200+50-10100=150; 0 if either value is missing.
		return message.getSendTimeMillis() != null && message.getBody().getTimeOffset() != null ? receiveTimeMillis + message.getBody().getTimeOffset() - message.getSendTimeMillis() : 0;
	}
	public Long getMyDelayMillis(Message<Body> message){
		Long receiveTimeMillis = message.getReceiveTimeMillis() + timeOffset;
		// Same as above without the body's offset: 10000+200-10100=100.
		return message.getSendTimeMillis() != null ? receiveTimeMillis - message.getSendTimeMillis() : 0;
	}
	public Long getMatchDelayMillis(Message<Body> message){
		return message.getBody().getTimeOffset() != null ? message.getBody().getTimeOffset() : 0;
	}
    
	public Message<Body> messageFromJson(String json) {
		return Message.fromJson(json);
	}

}
