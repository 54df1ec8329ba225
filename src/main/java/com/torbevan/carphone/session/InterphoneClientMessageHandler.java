/*
 * Forwards each decoded inbound message to a callback and, when a session closes, starts a
 * reconnect through one of two singleton clients, chosen by the tag string given at construction.
 * Both shown clients create it inside their connect loops and pass their own class name as the
 * tag. Other events are only logged or ignored.
 */
package com.torbevan.carphone.session;

import android.content.Context;
import android.util.Log;

import com.velredor.clud.codec.common.DecodeDataContainer;
import com.torbevan.carphone.ICallBack.IClienHanderCallBack;
import com.torbevan.carphone.widget.LogUtil;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class InterphoneClientMessageHandler extends IoHandlerAdapter {
	private static final String TAG = "InterphoneClientMessageHandler";
	private Context context;
	private String tag;

	public InterphoneClientMessageHandler(Context context) {
		this.context = context;
	}

	private IClienHanderCallBack callback;

	public InterphoneClientMessageHandler(Context context,
			IClienHanderCallBack callback, String tag) {
		this.context = context;
		this.callback = callback;
		this.tag = tag;
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		Log.d(TAG, "[wcarphone],Client产生异常!");
		cause.printStackTrace();
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		// resp响应包
		DecodeDataContainer decodeData = (DecodeDataContainer) message;
		// Messages arrive here already decoded by the "code" filter that the clients install. A
		// message that is not a DecodeDataContainer fails the cast above, and a null one is
		// dropped.
		if (decodeData != null) {
			if (callback != null) {
				callback.clientHandlerCallBack(message);
			}
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		// reconnect through the client that owns this handler
		LogUtil.debug("wcarphone,与Server[%s]cut down !");
		if (context != null) {
			// Only these two literal tags trigger a reconnect; with any other tag the session
			// stays closed.
			if (tag.equals("InterphoneMinaUDPClient")) {

				InterphoneMinaUDPClient.getMinaUDPSender().ConntectServer(
						context, callback);
			} else if (tag.equals("MycarMinaUDPClient")) {
				MycarMinaUDPClient.getMinaUDPSender().ConntectServer(context,
						callback);
			}

		}
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		Log.d(TAG, "[wcarphone],"
				+ String.format("与Server[%s] sessionCreated !",
						session.getRemoteAddress()));
	}

	/**
	 * Has the same signature as the adapter method, so it overrides it and only logs each sent
	 * message.
	 */
	public void messageSent(IoSession session, Object message) throws Exception {
		LogUtil.debug("wcarphone, messageSent  message" + message);

	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {

	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
	}

}
