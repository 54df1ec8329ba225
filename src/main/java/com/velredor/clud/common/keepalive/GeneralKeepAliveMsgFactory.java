/*
 * Recognises and produces the one-byte heartbeat buffers used by MINA's keep-alive filter. A
 * buffer counts as a heartbeat only when its limit is exactly 1. The keep-alive type decides
 * whether this side emits requests, answers them, does both, or does neither. A null return tells
 * the filter to send nothing. The shared template buffers are handed out as duplicates, so each
 * send gets its own position and limit.
 */
package com.velredor.clud.common.keepalive;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * 心跳消息工厂<br>
 * 心跳请求为单字节{@link #HEARTBEAT_REQUEST_MSG}，心跳响应为单字节{@link #HEARTBEAT_RESPONSE_MSG}
 */
public class GeneralKeepAliveMsgFactory implements KeepAliveMessageFactory {
	
	public static final byte HEARTBEAT_REQUEST_MSG = -1;
	
	public static final byte HEARTBEAT_RESPONSE_MSG = -2;

	/**
	 * Template buffers. Callers receive duplicate() views that share the byte but have independent
	 * indices.
	 */
	private static final IoBuffer HEARTBEAT_REQ = IoBuffer.wrap(new byte[] { HEARTBEAT_REQUEST_MSG }).capacity(1);
	
	private static final IoBuffer HEARTBEAT_RESP = IoBuffer.wrap(new byte[] { HEARTBEAT_RESPONSE_MSG }).capacity(1);
	
	/**
	 * Falls back to ACTIVE in the constructor when given null.
	 */
	private KeepAliveTypeEnum keepAliveType = KeepAliveTypeEnum.ACTIVE;
	
	public GeneralKeepAliveMsgFactory(KeepAliveTypeEnum keepAliveType){
		this.keepAliveType = keepAliveType;
		
		//默认使用主动型
		if(this.keepAliveType == null)
			this.keepAliveType = KeepAliveTypeEnum.ACTIVE;
	}
	
	/**
	 * 判断是否为心跳request
	 * @param message
	 * @return
	 */
	public static boolean isHeartbeatRequest(Object message) {
		
		boolean result = false;
		if (message != null && message instanceof IoBuffer) {
			
			IoBuffer realMessage = (IoBuffer)message;
			
			// get() reads at the current position, and rewind() puts the position back at 0 so
			// later filters can read the byte again. Buffers longer than one byte are never
			// treated as heartbeats.
			if (realMessage.limit() == 1) {
				result = (realMessage.get() == HEARTBEAT_REQUEST_MSG);
				realMessage.rewind();
			}
		}
		
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.mina.filter.keepalive.KeepAliveMessageFactory#isRequest(org.apache.mina.core.session.IoSession, java.lang.Object)
	 */
	@Override
	public boolean isRequest(IoSession session, Object message) {
		return isHeartbeatRequest(message);
	}

	/**
	 * 判断是否为心跳response
	 * @param message
	 * @return
	 */
	public static boolean isHeartbeatResposne(Object message) {
		
		boolean result = false;
		if (message != null && message instanceof IoBuffer) {
			
			IoBuffer realMessage = (IoBuffer)message;
			
			// Same one-byte check as for requests, compared against the response byte.
			if (realMessage.limit() == 1) {
				result = (realMessage.get() == HEARTBEAT_RESPONSE_MSG);
				realMessage.rewind();
			}
		}
		
		return result;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see org.apache.mina.filter.keepalive.KeepAliveMessageFactory#isResponse(org.apache.mina.core.session.IoSession, java.lang.Object)
	 */
	@Override
	public boolean isResponse(IoSession session, Object message) {
		return isHeartbeatResposne(message);
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.mina.filter.keepalive.KeepAliveMessageFactory#getRequest(org.apache.mina.core.session.IoSession)
	 */
	@Override
	public Object getRequest(IoSession session) {
		Object reqObj = null;
		
		// PASSIVE and SIENT_LISTENER fall to default and return null, so those sides never send
		// requests.
		switch (keepAliveType) {
		case ACTIVE:
		case SEMI_ACTIVE:
		case SEMI_ACTIVE_WITH_LOG:
		case DEAF_SPEAKER:
			reqObj = HEARTBEAT_REQ.duplicate();
			break;

		default:
			break;
		}

		return reqObj;
	}

	/*
	 * (non-Javadoc)
	 * @see org.apache.mina.filter.keepalive.KeepAliveMessageFactory#getResponse(org.apache.mina.core.session.IoSession, java.lang.Object)
	 */
	@Override
	public Object getResponse(IoSession session, Object request) {
		Object respObj = null;
		
		// DEAF_SPEAKER and SIENT_LISTENER return null here, so incoming requests get no reply on
		// those sides.
		switch (keepAliveType) {
		case ACTIVE:
		case SEMI_ACTIVE:
		case SEMI_ACTIVE_WITH_LOG:
		case PASSIVE:
			//在PASSIVE模式下，只要是请求就给响应
			respObj = HEARTBEAT_RESP.duplicate();
			break;

		default:
			break;
		}
		
		return respObj;
	}

	public KeepAliveTypeEnum getKeepAliveType() {
		return keepAliveType;
	}

	/**
	 * Changes only what later getRequest and getResponse calls return. The timeout handler chosen
	 * by the filter's constructor is not affected.
	 */
	public void setKeepAliveType(KeepAliveTypeEnum keepAliveType) {
		this.keepAliveType = keepAliveType;
	}

}
