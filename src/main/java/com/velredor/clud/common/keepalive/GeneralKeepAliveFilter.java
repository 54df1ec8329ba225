/*
 * Wraps a MINA KeepAliveFilter and forwards its lifecycle and session callbacks to it.
 * Construction picks a heartbeat type and builds a matching message factory. It also builds a
 * filter that probes on reader idle, using the interval and timeout methods below. The type
 * decides what happens when a response times out. Received and sent heartbeats are also traced,
 * using the same factory to classify them.
 */
package com.velredor.clud.common.keepalive;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.filterchain.IoFilterChain;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteRequest;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 包装MINA的{@link KeepAliveFilter}，按心跳类型选择超时处理方式
 */
public class GeneralKeepAliveFilter extends IoFilterAdapter {
	
	private static final Logger logger = LoggerFactory.getLogger(GeneralKeepAliveFilter.class);

	/**
	 * Shared by the wrapped filter and the trace logging, so both classify heartbeats the same
	 * way.
	 */
	private GeneralKeepAliveMsgFactory keepAliveMsgFactory = null;
	
	/**
	 * Set once in the constructor. Each overridden callback delegates to it.
	 */
	private KeepAliveFilter keepAliveFilter;
	
	/**
	 * Only reached through the public no-arg constructor, which passes null, so ACTIVE is the type
	 * used here.
	 */
	private GeneralKeepAliveFilter(KeepAliveTypeEnum keepAliveType){
		
		//默认使用主动心跳
		if(keepAliveType == null)
			keepAliveType = KeepAliveTypeEnum.ACTIVE;
		
		// The factory gets the same type, so whether requests and responses are produced matches
		// the timeout policy chosen below.
		keepAliveMsgFactory = new GeneralKeepAliveMsgFactory(keepAliveType);
		switch (keepAliveType) {
		case ACTIVE:
		case PASSIVE:
		case SIENT_LISTENER:
			// For these types, a missing response within the timeout logs an error and closes the
			// session. With the defaults, a probe goes out after 5 idle seconds and waits 10
			// seconds for a reply.
			keepAliveFilter = new KeepAliveFilter(keepAliveMsgFactory, IdleStatus.READER_IDLE, 
					//超时未收到响应则关闭会话
					new KeepAliveRequestTimeoutHandler() {
						public void keepAliveRequestTimedOut(KeepAliveFilter filter, IoSession session) throws Exception{
							logger.error("Closing the session {} because a keep-alive response message was not received within {} second(s).",session.getId(),filter.getRequestTimeout());
							// true closes immediately, without waiting for pending writes to
							// flush.
							session.close(true);
						}
					},
					getRequestInterval(), getRequestTimeout());
			break;
		case SEMI_ACTIVE:
			// NOOP ignores a timeout, so the session stays open and only further probes follow.
			keepAliveFilter = new KeepAliveFilter(keepAliveMsgFactory, IdleStatus.READER_IDLE, 
					KeepAliveRequestTimeoutHandler.NOOP, 
					getRequestInterval(), getRequestTimeout());
			break;
		case SEMI_ACTIVE_WITH_LOG:
			//超时只记录日志
			keepAliveFilter = new KeepAliveFilter(keepAliveMsgFactory, IdleStatus.READER_IDLE, 
					KeepAliveRequestTimeoutHandler.LOG, 
					getRequestInterval(), getRequestTimeout());
			break;
		case DEAF_SPEAKER:
			// MINA treats DEAF_SPEAKER specially: requests are sent without waiting for a
			// response, so no timeout is tracked. The factory also gives no response in this mode.
			keepAliveFilter = new KeepAliveFilter(keepAliveMsgFactory, IdleStatus.READER_IDLE, 
					KeepAliveRequestTimeoutHandler.DEAF_SPEAKER, 
					getRequestInterval(), getRequestTimeout());
			break;
		default:
			break;
		}
		
		//将消息继续向上传播
		keepAliveFilter.setForwardEvent(true);
		
	}
	
	/**
	 * Subclasses such as the client filter reach the private constructor through here, and their
	 * interval override is already in effect during it.
	 */
	public GeneralKeepAliveFilter(){
		this(null);
	}
	
	
	@Override
	public void init() throws Exception {
		keepAliveFilter.init();
	}

	@Override
	public void destroy() throws Exception {
		keepAliveFilter.destroy();
	}

	@Override
	public void onPreAdd(IoFilterChain parent, String name, NextFilter nextFilter)
			throws Exception {
		keepAliveFilter.onPreAdd(parent, name, nextFilter);
	}

	@Override
	public void onPostAdd(IoFilterChain parent, String name,
			NextFilter nextFilter) throws Exception {
		keepAliveFilter.onPostAdd(parent, name, nextFilter);
	}

	@Override
	public void onPreRemove(IoFilterChain parent, String name,
			NextFilter nextFilter) throws Exception {
		keepAliveFilter.onPreRemove(parent, name, nextFilter);
	}

	@Override
	public void onPostRemove(IoFilterChain parent, String name,
			NextFilter nextFilter) throws Exception {
		keepAliveFilter.onPostRemove(parent, name, nextFilter);
	}

	@Override
	public void sessionCreated(NextFilter nextFilter, IoSession session)
			throws Exception {
		keepAliveFilter.sessionCreated(nextFilter, session);
	}

	@Override
	public void sessionOpened(NextFilter nextFilter, IoSession session)
			throws Exception {
		keepAliveFilter.sessionOpened(nextFilter, session);
	}

	@Override
	public void sessionClosed(NextFilter nextFilter, IoSession session)
			throws Exception {
		keepAliveFilter.sessionClosed(nextFilter, session);
	}

	@Override
	public void sessionIdle(NextFilter nextFilter, IoSession session,
			IdleStatus status) throws Exception {
		keepAliveFilter.sessionIdle(nextFilter, session, status);
	}

	@Override
	public void exceptionCaught(NextFilter nextFilter, IoSession session,
			Throwable cause) throws Exception {
		keepAliveFilter.exceptionCaught(nextFilter, session, cause);
	}

	@Override
	public void messageReceived(NextFilter nextFilter, IoSession session,
			Object message) throws Exception {
		// Heartbeat handling happens inside the wrapped filter before logging. Classifying a
		// message only reads its single byte and rewinds, so its position is unchanged afterwards.
		keepAliveFilter.messageReceived(nextFilter, session, message);
		// The debug check only gates classification, while the lines are logged at trace level, so
		// both levels must be enabled to see them.
		if(logger.isDebugEnabled()){
			if(keepAliveMsgFactory.isRequest(session, message))
				logger.trace("session {} recv hbeat request {}", String.valueOf(session.getId()) + session.getRemoteAddress(), message);
			if(keepAliveMsgFactory.isResponse(session, message))
				logger.trace("session {} recv hbeat response {}", String.valueOf(session.getId()) + session.getRemoteAddress(), message);
		}
	}

	@Override
	public void messageSent(NextFilter nextFilter, IoSession session,
			WriteRequest writeRequest) throws Exception {
		// The message is taken from the write request after delegation, then classified the same
		// way as received messages.
		keepAliveFilter.messageSent(nextFilter, session, writeRequest);
		Object message = writeRequest.getMessage();
		if(logger.isDebugEnabled()){
			if(keepAliveMsgFactory.isRequest(session, message))
				logger.trace("session {} send hbeat request {}", String.valueOf(session.getId()) + session.getRemoteAddress(), message);
			if(keepAliveMsgFactory.isResponse(session, message))
				logger.trace("session {} send hbeat response {}", String.valueOf(session.getId()) + session.getRemoteAddress(), message);
		}
	}

	@Override
	public void filterWrite(NextFilter nextFilter, IoSession session,
			WriteRequest writeRequest) throws Exception {
		keepAliveFilter.filterWrite(nextFilter, session, writeRequest);
	}

	@Override
	public void filterClose(NextFilter nextFilter, IoSession session)
			throws Exception {
		keepAliveFilter.filterClose(nextFilter, session);
	}

	@Override
	public String toString() {
		return keepAliveFilter.toString();
	}

	/**
	 * 探测请求的时间间隔
	 * @return
	 */
	protected int getRequestInterval() {
		// Seconds of reader idleness before a probe is sent. It is called from the constructor, so
		// an override must not rely on subclass fields.
		return 5;
	}
	
	/**
	 * 探测响应的超时时间
	 * @return
	 */
	private int getRequestTimeout() {
		// Seconds to wait for a response before the type's timeout handler runs. Being private,
		// subclasses cannot change it.
		return 10;
	}

}
