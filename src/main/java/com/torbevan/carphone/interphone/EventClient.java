/*
 * Keeps one Apache MINA TCP connection to the event server and registers this terminal over it at
 * a fixed interval. The connector carries a keep-alive filter and a codec filter. start() connects
 * on a worker thread when needed and then schedules registerTimerRunnable on a Handler. Each tick
 * re-sends registration while connected, and while disconnected it retries through start(). init()
 * must run before the first tick, because it builds registerTerminal and memberId from LoginBean.
 * Incoming join-fleet requests and responses go to the ITalkEventHandler set through setHandler.
 * close() cancels the timer and closes the session.
 */
package com.torbevan.carphone.interphone;

import android.os.Handler;
import android.util.Log;

import com.velredor.clud.codec.common.DecodeDataContainer;
import com.velredor.clud.codec.common.MsgProtocolCodecFactory;
import com.velredor.clud.codec.protocol.talkServer.RegTerminalReq;
import com.velredor.clud.common.keepalive.ClientKeepAliveFilter;
import com.velredor.clud.domain.talkServer.JoinFleetRequest;
import com.velredor.clud.domain.talkServer.JoinFleetResponse;
import com.velredor.clud.domain.talkServer.RegisterTerminal;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.ICallBack.ITalkEventHandler;
import com.torbevan.carphone.bean.LoginBean;

import java.net.InetSocketAddress;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class EventClient extends IoHandlerAdapter {
	/**注册与重连的间隔时间*/
	protected static final long TIME_SPAN = 10 * 1000;
	/**
	 * Set to true on every timer tick that finds the session connected.
	 */
	public static boolean owerIsOnline = true;

	/**
	 * Created lazily by getInstance using double-checked locking on the class.
	 */
	private static EventClient instance = null;
	private ConnectFuture connFuture;
	private NioSocketConnector connector;
	private Integer memberId;
	RegTerminalReq req;
	private static final String TAG = "wcarphone EventClient";
	private IoSession eventServerSession = null;// 会话
	private ITalkEventHandler handler = null; // 消息处理
	// 注册信息
	private RegisterTerminal registerTerminal = null;
	/**
	 * Time of the last connect attempt; a disconnected tick within TIME_SPAN of it returns without
	 * retrying.
	 */
	private long reStartConnect = 0;

	private EventClient() {
		creatConnector();
	}

	public void init() {
		Log.d(TAG, " twcarphone service.init: ");
		// Copies LoginBean values at call time, so later login changes are not picked up until
		// init() runs again.
		memberId = LoginBean.userId;
		registerTerminal = new RegisterTerminal();
		registerTerminal.setTerminalSN(LoginBean.terminalSN);
		registerTerminal.setMemberId(memberId);
	}

	private void creatConnector() {
		connector = new NioSocketConnector();
		connector.setHandler(this);
		// 添加心跳机制检查超时
		connector.getFilterChain().addLast("heartbeat", new ClientKeepAliveFilter());
		// 添加编码过滤器
		connector.getFilterChain().addLast("obj", new ProtocolCodecFilter(new MsgProtocolCodecFactory()));
		// 设置连接超时检查间隔
		connector.setConnectTimeoutCheckInterval(3000);
	}

	public boolean isConnected() {
		return eventServerSession != null && eventServerSession.isConnected();
	}

	/**
	 * 与服务器端建立socket连接
	 * 
	 * @throws Exception
	 */
	private void connectToServer() throws Exception {
		if (eventServerSession == null || !eventServerSession.isConnected()) {
			// Builds a new connector if the old one was disposed, for example after a failed
			// connect at the dispose() call below, or is no longer active.
			if (connector == null || connector.isDisposed() || connector.isDisposing() || !connector.isActive()) {
				creatConnector();
			}
		    connFuture = connector.connect(new InetSocketAddress("event-server.example",27021));
			Log.d(TAG, "connectToServer-------------");
			// Blocks the calling thread until the connect finishes, which is why start() calls
			// this only from a new thread.
			connFuture.awaitUninterruptibly();// 阻塞等待连接结果
			if (connFuture.isDone()) {
				if (!connFuture.isConnected()) {
					connector.dispose();
					throw new RuntimeIoException("carphone EventCLient创建connectToServer连接失败,请检查超时或网络!");
				} else {
					eventServerSession = connFuture.getSession();
				}
			}
		}

		Log.d(TAG, "connect to event Server succ");
	}

	/**
	 * 客户端通过此方法获取实例
	 * 
	 * @return
	 */
	public static EventClient getInstance() {
		if (instance == null) {
			synchronized (EventClient.class) {
				if (instance == null) {
					instance = new EventClient();
				}
			}
		}
		return instance;
	}

	/**
	 * 发送注册信息
	 * */
	public void start() {
		// Marks a start in progress so timer ticks do not begin a second connect while this one
		// runs.
		isStarting = true;
		if (isConnected()) {// 如果已经连接，发送注册信息
			isStarting = false;
			// Removing before posting keeps a single pending run; the first registration goes out
			// TIME_SPAN (10 s) later.
			timerHandler.removeCallbacks(registerTimerRunnable);// 发送注册信息
			timerHandler.postDelayed(registerTimerRunnable, TIME_SPAN);
		} else {// 连接服务器，成功后发送注册信息
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						isStarting = true;
						reStartConnect = System.currentTimeMillis();
						try {
							connectToServer();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Posted even when the connect failed, so the timer loop keeps running and
						// handles the retry.
						timerHandler.removeCallbacks(registerTimerRunnable);// 发送注册信息
						timerHandler.postDelayed(registerTimerRunnable, TIME_SPAN);
						isStarting = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

	}

	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that constructed
	 * this instance.
	 */
	private Handler timerHandler = new Handler();
	Runnable registerTimerRunnable = new Runnable() {

		@Override
		public void run() {
			if (isConnected()) {
				owerIsOnline = true;
				// A new request is built each tick, and it is written only when memberId is not 0.
				req = new RegTerminalReq(registerTerminal); // 每次重新创建注册请求
				if (memberId != 0) {
					eventServerSession.write(req);
				}
				Log.d(TAG, "twcarphone registerTimerTask memberId =" + String.valueOf(memberId) + " >>>>>terminalSN" + LoginBean.terminalSN);
			} else {
				Log.d(TAG, "registerTimerTask EventClient unConnect ");
				if (System.currentTimeMillis() - reStartConnect < TIME_SPAN) {
					// Returns without reposting; the connect thread in start() posts the next tick
					// itself when it finishes.
					return;
				}
				// Counts disconnected ticks; after 10 ticks (about 100 s) isStarting is forced to
				// false, so a stuck attempt no longer blocks a restart.
				errStart++;
				if (errStart >= 10) {
					isStarting = false;
				}
				// 未在连接中且网络可用时开始重连接
				if (!isStarting && CarPhoneApplication.getInstance().networkAvailable()) {
					errStart = 0;
					Log.d(TAG, "registerTimerTask EventClient restart Connect ");
					start();
				}
			}

			// Reschedules itself, so while connected registration repeats every TIME_SPAN.
			timerHandler.postDelayed(this, TIME_SPAN);// 重复执行
		}
	};
	private Boolean isStarting = false;
	private int errStart = 0;

	/**
	 * 处理消息发送的异常
	 */
	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		Log.e(TAG, "11111 message:exceptionCaught ");
		cause.printStackTrace();
	}

	// 消息接收
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		// Unwraps a DecodeDataContainer to its business object before the type checks below.
		if (message instanceof DecodeDataContainer) {
			message = ((DecodeDataContainer) message).getProtocolObject().getBizData();
		}
		// Join requests and join responses go to the handler only when one is set; all other
		// message types are ignored.
		if (message instanceof JoinFleetRequest) {// 分队请求
			Log.e(TAG, "dev devl+++++++++++++++++++++++++++++++ receiver JoinFleetRequest");
			if (handler != null)
				handler.onRequestJoin((JoinFleetRequest) message);
		} else if (message instanceof JoinFleetResponse) {// 分队响应
			if (handler != null)
				handler.onResponseJoin((JoinFleetResponse) message);
		}
	}

	// 消息发送
	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		Log.d(TAG, "messageSent msg=" + message);
	}

	// 会话开启
	@Override
	public void sessionOpened(IoSession session) throws Exception {
	}

	// 会话关闭
	@Override
	public void sessionClosed(IoSession session) throws Exception {
	}

	// 会话创建
	@Override
	public void sessionCreated(IoSession session) throws Exception {
	}

	// 会话空闲
	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
	}

	public ITalkEventHandler getHandler() {
		return handler;
	}

	public void setHandler(ITalkEventHandler handler) {
		this.handler = handler;
	}

	// 关闭session
	public void close() {
		Log.d(TAG, "EventClient close: ");
		try {
			// Cancels the timer first so no tick re-registers or reconnects after close;
			// close(false) lets MINA flush queued writes before closing.
			timerHandler.removeCallbacks(registerTimerRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (eventServerSession != null)
				eventServerSession.close(false);
		}
	}
}
