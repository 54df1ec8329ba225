/*
 * Keeps a UDP session (NioDatagramConnector) to a fixed server for a trace command, through a
 * lazily created singleton. init builds a start-trace request and either writes it on a live
 * session or starts ConntectServer, whose background loop retries every 2 seconds while
 * isNeedReconnect holds. disConnect sends a stop-trace request and clears that flag so that loops
 * and handler-driven reconnects end. It then disposes the connector and closes the session. The
 * session, connector and flag are volatile because retry threads, handler callbacks and callers
 * all read them.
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
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.widget.LogUtil;
import com.torbevan.utilsproject.Utils;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;

public class MycarMinaUDPClient {
	protected static final String TAG = "MycarMinaUDPClient";
	private volatile IoSession session = null;
	private TerminalLoginInfo loginInfo;
	private volatile IoConnector connector = null;
	private static MycarMinaUDPClient minaUDPSender;
	public String terminalSN = "";
	public int Myuserid = 0;
	/**
	 * Holds the start-trace request from the latest init. disConnect builds its stop request in a
	 * local of the same name, so this field keeps the start request for reconnects.
	 */
	private TerminalCmdReq connReq = null;
	/**
	 * Set true by init and false by disConnect; the connect loop checks it before each pass.
	 */
	private volatile boolean isNeedReconnect = true;

	public static synchronized MycarMinaUDPClient getMinaUDPSender() {
		if (minaUDPSender == null) {
			minaUDPSender = new MycarMinaUDPClient();
		}
		return minaUDPSender;
	}

	private MycarMinaUDPClient() {

	}

	// 一次性的者实例化,后为成员变量了
	public void init(Context context, IClienHanderCallBack callback) {
		// Set first so that a connect after an earlier disConnect can loop again.
		isNeedReconnect = true;
		Myuserid = LoginBean.userId;
		terminalSN = LoginBean.terminalSN;
		loginInfo = new TerminalLoginInfo();
		loginInfo.setUserId(Myuserid);
		loginInfo.setTerminalSN(terminalSN);
		connReq = new TerminalCmdReq(ProtocolTypeEnum.BIZ_CAR_TRACE_CMD,
				loginInfo);
		// A live session just gets the new request; otherwise the connect thread writes it as the
		// first message of the new session.
		if (session != null && !session.isClosing() && session.isConnected()) {
			session.write(connReq);
		} else {
			ConntectServer(context, callback);
		}

	}

	public void disConnect() {
		// Without a connected session, no stop request is sent and only the teardown at the end
		// runs.
		if (session != null && session.isConnected()) {
			loginInfo = new TerminalLoginInfo();
			loginInfo.setUserId(Myuserid);
			loginInfo.setTerminalSN(terminalSN);
			TerminalCmdReq connReq = new TerminalCmdReq(
					ProtocolTypeEnum.BIZ_CAR_STOP_TRACE, loginInfo);
			WriteFuture writeFuture = session.write(connReq);
			// The write is waited for before the connector is disposed, so getException is null
			// only once the stop request has been sent.
			writeFuture.awaitUninterruptibly();
			Throwable t = writeFuture.getException();
			if (t == null) {
				LogUtil.debug("send BIZ_CAR_STOP_TRACE success ");
				isNeedReconnect = false;
				if (connector != null) {
					connector.dispose();
				}
				if (session != null) {
					session.close(true);
				}

				return;
			} else {
				// If the wait ended with an exception, the request is written once more without
				// waiting. The teardown below then uses close(false), which lets queued writes
				// flush, whereas the success path closes at once with close(true).
				session.write(connReq);
			}
		}
		// Cleared before the session closes, so the reconnect that sessionClosed starts sees false
		// and its loop ends at once.
		isNeedReconnect = false;
		if (connector != null) {
			connector.dispose();
		}
		if (session != null) {
			session.close(false);
		}
	}

	public void ConntectServer(final Context context,
			final IClienHanderCallBack callback) {

		new Thread(new Runnable() {

			public void run() {
				// Ends when disConnect clears the flag, after a connect and write, or when a live
				// session is already present.
				while (isNeedReconnect) {
					try {
						if (Utils.isNetworkConnected(context)) {
							if (connector == null
									|| connector.isDisposed()
									|| connector.isDisposing()
									|| !connector
											.isActive()) {
								// The handler is tagged "MycarMinaUDPClient", so its sessionClosed
								// reconnects through this class. The old connector is disposed
								// first, so its threads end.
								if (connector != null) {
									connector.dispose();
								}
								connector = new NioDatagramConnector();
								connector
										.setHandler(new InterphoneClientMessageHandler(
												context, callback,
												"MycarMinaUDPClient"));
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
								connector.setConnectTimeoutMillis(5 * 1000);
							}

							// isClosing is checked too, so a session that is shutting down is
							// replaced rather than reused.
							if (session == null || session.isClosing()
									|| !session.isConnected()) {
								ConnectFuture connFuture = connector
										.connect(new InetSocketAddress(
												"server.example",
												27018));
								// 等待连接创建完成
								connFuture.awaitUninterruptibly();
								connFuture.awaitUninterruptibly();

								// Failure disposes the connector so that the next pass rebuilds
								// it, and the exception takes the catch path to the 2-second wait.
								if (connFuture.isDone()
										&& !connFuture.isConnected()) {

									connector.dispose();
									throw new RuntimeIoException(
											"创建ConnectFuture连接失败,请检查超时或网络!");
								}
								session = connFuture.getSession();
								session.write(connReq);
								Log.d(TAG,
												" wcarphoneService  mycarfind ConntectServer  successed()");
								break;
							} else {
								// already connected, nothing to do
								break;
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					Log.d(TAG,
									"wcarphoneService mycarfind ConntectServer  fail()");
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
