/*
 * Sends navigation destination requests to a fixed remote server over an Apache MINA TCP session
 * that is opened lazily, and passes the server's replies to a UI callback. The one shared instance
 * builds a connector with a keepalive filter and a codec filter, then connects and blocks until
 * the attempt ends. sendNavCmdRequest connects on demand, writes a TerminalNavReq and waits for
 * the write to finish. Replies arrive separately in messageReceived, which forwards BIZ_CAR_NAV
 * results to the callback, so setCallback should be called before any request is sent.
 */
package com.torbevan.carphone.session;

import android.content.Context;
import android.util.Log;

import com.velredor.clud.codec.common.DecodeDataContainer;
import com.velredor.clud.codec.common.MsgProtocolCodecFactory;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.codec.protocol.autoSecure.CommonResultResp;
import com.velredor.clud.codec.protocol.autoSecure.TerminalNavReq;
import com.velredor.clud.common.keepalive.ClientKeepAliveFilter;
import com.velredor.clud.domain.autoSecure.TerminalGPSInfo;
import com.torbevan.carphone.ICallBack.IClienHanderCallBack;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.bean.PlaceInfo;

import java.net.InetSocketAddress;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 导航目的地和路径获取
 * 
 */
public class NavigatorEventClient implements IoHandler
{

	private static final String TAG = "NavigatorEventClient";
	/**
	 * Receives decoded navigation results; while it is null, replies are decoded but dropped.
	 */
	private IClienHanderCallBack callback;
	private ConnectFuture connFuture;
	private static NavigatorEventClient instance = null;
	/** 导航服务端Session **/
	private IoSession eventServerSession;

	/**
	 * Created on the first connect and set back to null after a failed attempt, so the next
	 * connect builds a fresh one.
	 */
	private NioSocketConnector connector;

	/**
	 * 获取NavigatorEventClient的唯一实例.
	 * 
	 * @return NavigatorEventClient
	 */
	public static NavigatorEventClient getInstance(Context context)
	{
		// Not synchronized; the constructor body is empty, so the context is not kept.
		if (instance == null)
		{

			instance = new NavigatorEventClient(context);
		}
		return instance;
	}

	private NavigatorEventClient(Context context)
	{
	}

	/**
	 * 设置与UI交互的界面的接口参数.
	 */
	public void setCallback(IClienHanderCallBack callback)
	{
		this.callback = callback;
	}

	/**
	 * 创建客户端连接器.
	 */
	private void creatConnector()
	{
		this.connector = new NioSocketConnector();
		this.connector.setHandler(this);
		// For incoming data, MINA runs filters in insertion order and the codec comes last, so
		// messageReceived gets decoded DecodeDataContainer objects.
		this.connector.getFilterChain().addLast("heartbeat", new ClientKeepAliveFilter());
		this.connector.getFilterChain().addLast("obj", new ProtocolCodecFilter(new MsgProtocolCodecFactory()));
		// The interval is in milliseconds.
		this.connector.setConnectTimeoutCheckInterval(3000);
	}

	/**
	 * 连接导航服务器
	 */
	public void connectTCPClient()
	{
		// Skips connecting while a live session exists, so repeated sends reuse one session.
		if (!isConnected())
			connect();
	}

	/**
	 * 连接方法.
	 */
	private void connect()
	{
		if (null == connector)
			creatConnector();

		try
		{
			connFuture = connector.connect(new InetSocketAddress("cloud.carlink.example", 27018));
			// Blocks the calling thread until the connect attempt succeeds, fails or times out.
			connFuture.awaitUninterruptibly();

			if (connFuture.isDone())
			{
				if (!connFuture.isConnected())
				{
					connector.dispose();
					// 已释放的连接器不能再用，下次连接时重新创建
					connector = null;
					throw new RuntimeIoException("创建NavigatorEventClient连接失败!");
				}
				// isConnected checks this session, so it must be stored before any send.
				eventServerSession = connFuture.getSession();
			}
		} catch (Exception e)
		{
		}
		Log.d(TAG, " wcarphone connectTCPClient-----------success");

	}

	public boolean isConnected()
	{
		// A session that is closing counts as disconnected, so the next send opens a new
		// connection.
		return connector != null && connector.isActive() && eventServerSession != null && eventServerSession.isConnected() && !eventServerSession.isClosing();
	}

	/**
	 * 发起行车导航请求
	 * 
	 * @param place
	 * @return
	 */
	public boolean sendNavCmdRequest(PlaceInfo place)
	{
		connectTCPClient();
		if (isConnected())
		{
			TerminalGPSInfo targetGPS = new TerminalGPSInfo();
			targetGPS.setUserId(LoginBean.userId);
			targetGPS.setTerminalSN(LoginBean.terminalSN);
			targetGPS.setLocation(place.getAddress() + " ");
			targetGPS.setLatitude(place.getLatitude());
			targetGPS.setLongitude(place.getLongitude());
			TerminalNavReq navReq = new TerminalNavReq(targetGPS);
			// The write is asynchronous; awaiting it makes the return value reflect only whether
			// the request was written, not the server's answer.
			WriteFuture future = eventServerSession.write(navReq);
			future.awaitUninterruptibly();
			Throwable t = future.getException();
			if (null == t)
				return true;
		}
		return false;
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception
	{
	}

	@Override
	public void inputClosed(IoSession session) throws Exception
	{
	}

	/**
	 * 反馈结果解析
	 */
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception
	{
		Log.d(TAG, " wcarphone messageReceived-----object" + ((DecodeDataContainer) message).getBizDataBuffer());
		DecodeDataContainer decodeData = (DecodeDataContainer) message;
		if (null != decodeData)
		{
			// Only BIZ_CAR_NAV replies are handled; other business types are ignored.
			switch (decodeData.getBizType())
			{
			case BIZ_CAR_NAV:
				CommonResultResp commonResultResp = (CommonResultResp) decodeData.getProtocolObject();
				if (callback != null)
					callback.clientHandlerCallBack(commonResultResp);
				break;
			}
		}

	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception
	{
		Log.d(TAG, "navwcarphone wcarphone messageSent-----object" + message);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception
	{
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception
	{
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception
	{

	}

	@Override
	public void sessionOpened(IoSession session) throws Exception
	{
	}

}
