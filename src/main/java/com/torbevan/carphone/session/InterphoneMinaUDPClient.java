/*
 * Keeps one TCP session (NioSocketConnector) to a fixed server, through a lazily created
 * singleton. init builds a login request from the stored member id and terminal serial number,
 * then calls ConntectServer. ConntectServer's background thread retries every 2 seconds until it
 * connects and writes that request. These threads share the connector and session fields, and
 * InterphoneClientMessageHandler calls ConntectServer again when the session closes. connReq is
 * built only by init, so init should run before any connect.
 */
package com.torbevan.carphone.session;

import android.content.Context;
import android.util.Log;

import com.velredor.clud.codec.common.MsgProtocolCodecFactory;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.codec.protocol.autoSecure.TerminalCmdReq;
import com.velredor.clud.common.keepalive.ClientKeepAliveFilter;
import com.velredor.clud.domain.autoSecure.TerminalLoginInfo;
import com.torbevan.carphone.ICallBack.IClienHanderCallBack;
import com.torbevan.utilsproject.UserInfoProvider;
import com.torbevan.utilsproject.Utils;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class InterphoneMinaUDPClient {

	/** The TAG. */
	protected static final String TAG = "InterphoneMinaUDPClient";
	private IoSession session = null;
	private IoConnector connector = null;
	private static InterphoneMinaUDPClient minaUDPSender;
	public String terminalSN = "";
	public int Myuserid = 0;
	/**
	 * Written as the first message of every new session, so each reconnect resends the same login
	 * data.
	 */
	private TerminalCmdReq connReq = null;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized InterphoneMinaUDPClient getMinaUDPSender() {
		if (minaUDPSender == null) {
			minaUDPSender = new InterphoneMinaUDPClient();
		}
		return minaUDPSender;
	}

	private InterphoneMinaUDPClient() {

	}

	// 一次性的者实例化,后为成员变量了
	public void init(Context context, IClienHanderCallBack callback) {
		// Read once here; later reconnects reuse these values until init runs again.
		Myuserid = UserInfoProvider.getMemberId();
		terminalSN = UserInfoProvider.getTerminalSN();
		TerminalLoginInfo loginInfo = new TerminalLoginInfo();
		loginInfo.setUserId(Myuserid);
		loginInfo.setTerminalSN(terminalSN);
		connReq = new TerminalCmdReq(
				ProtocolTypeEnum.BIZ_CAR_CONN_SERVICE, loginInfo);
		ConntectServer(context, callback);
	}

	public void ConntectServer(final Context context,
			final IClienHanderCallBack callback) {

		// Each call starts its own thread, and its loop reads and replaces the same connector and
		// session fields.
		new Thread(new Runnable() {

			public void run() {
				// The only exit is the break after a connect and write; every other pass logs the
				// fail message and waits 2 seconds.
				while (true) {
					try {
						if (Utils.isNetworkConnected(context)) {
							// A disposed or inactive connector is disposed and replaced with a
							// freshly configured one. The failure path below disposes it, so the
							// next pass rebuilds it.
							if (connector == null
									|| connector.isDisposed()
									|| connector.isDisposing()
									|| !connector
											.isActive()) {
								if (connector != null) {
									connector.dispose();
								}
								connector = new NioSocketConnector();
								connector
										.setHandler(new InterphoneClientMessageHandler(
												context, callback,
												"InterphoneMinaUDPClient"));
								// Added before the codec, so inbound data reaches this filter
								// before it is decoded and outbound data after it is encoded.
								connector
										.getFilterChain()
										.addLast(
												"wcarphonebeat",
												new ClientKeepAliveFilter());
								connector
										.getFilterChain()
										.addLast(
												"code",
												new ProtocolCodecFilter(
														new MsgProtocolCodecFactory()));
								connector.getSessionConfig().setIdleTime(
										IdleStatus.BOTH_IDLE, 20);
								connector.setConnectTimeoutMillis(4000);
							}

							if (session == null || !session.isConnected()) {
								ConnectFuture connFuture = connector
										.connect(new InetSocketAddress(
												"server.example",
												27018));
								// 等待连接创建完成
								connFuture.awaitUninterruptibly();
								connFuture.awaitUninterruptibly();

								// The exception lands in the catch below, so a failed connect
								// takes the same log-and-wait path as a missing network.
								if (connFuture.isDone()
										&& !connFuture.isConnected()) {

									connector.dispose();
									throw new RuntimeIoException(
											"创建ConnectFuture连接失败,请检查超时或网络!");
								}
								session = connFuture.getSession();
								session.write(connReq);
								Log.d(TAG,
												" wcarphoneService  interphone ConntectServer  successed()");
								break;
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					Log.d(TAG,
									"wcarphoneService interphone ConntectServer  fail()");
					try {
						TimeUnit.SECONDS.sleep(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

}
