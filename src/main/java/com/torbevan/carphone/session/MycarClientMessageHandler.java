/*
 * Hands each decoded inbound message to a callback and, whenever a session closes, asks the
 * MycarMinaUDPClient singleton to reconnect. Unlike the tag-based handler, it always targets that
 * one client.
 */
package com.torbevan.carphone.session;

import android.content.Context;
import android.util.Log;

import com.velredor.clud.codec.common.DecodeDataContainer;
import com.torbevan.carphone.ICallBack.IClienHanderCallBack;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class MycarClientMessageHandler extends IoHandlerAdapter {
	private static final String TAG = "MycarClientMessageHandler";
	private Context context;

	/**
	 * Leaves callback null, so received messages go nowhere and reconnects pass a null callback.
	 */
	public MycarClientMessageHandler(Context context) {
		this.context = context;
	}

	private IClienHanderCallBack callback;

	public MycarClientMessageHandler(Context context,
			IClienHanderCallBack callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		Log.d(TAG, "[wcarphone], Client产生异常!");
		cause.printStackTrace();
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		// resp响应包
		DecodeDataContainer decodeData = (DecodeDataContainer) message;
		// The cast container is passed on; with the one-argument constructor, callback is null and
		// messages are dropped.
		if (decodeData != null) {
			if (callback != null) {
				callback.clientHandlerCallBack(decodeData);
			}
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		// reconnect after the session was closed
		Log.d(TAG, "[wcarphone],与Server[%s]cut down !");
		if (context != null) {
			// ConntectServer checks isNeedReconnect before each pass, so after disConnect the
			// thread started here ends without connecting.
			MycarMinaUDPClient.getMinaUDPSender().ConntectServer(context,
					callback);
		}
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		Log.d(TAG, "[wcarphone]," + String.format("与Server[%s] sessionCreated !",
				session.getRemoteAddress()));
	}

	/**
	 * Overrides the adapter's messageSent with an empty body.
	 */
	public void messageSent(IoSession session, Object message) throws Exception {
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {

	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {

	}

}
