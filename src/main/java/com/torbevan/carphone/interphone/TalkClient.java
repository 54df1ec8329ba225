/*
 * Keeps a UDP session to a talk server on port 27020 through a MINA datagram connector, sending
 * encoded microphone audio and periodic position heartbeats, and dispatching what the server sends
 * back. login connects and starts a daemon timer that ticks every two seconds: while connected it
 * writes a heartbeat, and while not connected it counts failed ticks and retries login. logout
 * stops the timer, detaches the audio listener and closes the session. Incoming heartbeat lists
 * are merged per terminal in an expiring map and handed to the ITalkHandler about every 2.1
 * seconds. The talk handler must be set before join responses or heartbeat lists arrive, because
 * both paths call it without a null check.
 */
package com.torbevan.carphone.interphone;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.velredor.clud.codec.common.DecodeDataContainer;
import com.velredor.clud.codec.common.MsgProtocolCodecFactory;
import com.velredor.clud.codec.protocol.talkServer.AudioReq;
import com.velredor.clud.codec.protocol.talkServer.HeartbeatListResp;
import com.velredor.clud.codec.protocol.talkServer.HeartbeatReq;
import com.velredor.clud.common.keepalive.ClientKeepAliveFilter;
import com.velredor.clud.domain.talkServer.Audio;
import com.velredor.clud.domain.talkServer.DismissGroup;
import com.velredor.clud.domain.talkServer.Heartbeat;
import com.velredor.clud.domain.talkServer.HeartbeatList;
import com.velredor.clud.domain.talkServer.JoinFleetResponse;
import com.velredor.clud.domain.talkServer.QuitGroup;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.ICallBack.ITalkHandler;
import com.torbevan.carphone.audio.AudioController;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.fragments.InterCarPhoneFragment;
import com.torbevan.carphone.net.response.MyGroupListBean;
import com.torbevan.carphone.widget.TalkSettings;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;
import org.apache.mina.util.ExpiringMap;

public class TalkClient extends IoHandlerAdapter {
	private static final String TAG = "wcarphone TalkClient";
	public Handler mHandler = null;
	private ITalkHandler talkHandler = null;
	private IoSession talkServerSession = null;
	private AudioController audioController = AudioController.getInstance();
	private NioDatagramConnector connector = null;
	/**
	 * Wraps each encoded microphone chunk in an Audio tagged with the current group and the
	 * logged-in member and terminal; sendAudio drops it silently while no session exists.
	 */
	private AudioController.IOnAudioLisener onAudioLisener = new AudioController.IOnAudioLisener() {
		
		@Override
		public void onVolumeChange(int vol) {
			
		}

		@Override
		public void onEncodedAudio(byte[] data) {
			if (data == null){
				return ;
			}
			Audio audio = new Audio();
			audio.setData(data);
			audio.setGroupId(groupId);
			audio.setSrcMemberId(LoginBean.userId);
			audio.setSrcTerminalSN(LoginBean.terminalSN);
			AudioReq req = new AudioReq(audio);
			sendAudio(req);
		}

	};
	private String host;

	private int groupId;

	Heartbeat heartbeat = new Heartbeat();
	private HeartbeatReq req;
	/**
	 * Written by the setters from other threads and read by the timer thread, so a new position
	 * goes out with the next heartbeat tick.
	 */
	private double direction, longitude, latitude;

	/**
	 * A group id that is not numeric makes parseInt throw NumberFormatException. The connector is
	 * only built here; nothing connects until login is called.
	 */
	public TalkClient(Activity mActivity, String host, MyGroupListBean mmb) {
		this.host = host;
		this.groupId = Integer.parseInt(mmb.getGroupId());
		// Field initializers run before the constructor body, so heartbeatHashmap is already
		// non-null here even though it is declared further down.
		heartbeatHashmap.getExpirer().startExpiringIfNotStarted();
		audioController.setOnAudioLisener(onAudioLisener);
		createConnector();
	}

	private void sendAudio(AudioReq audio) {
		if (talkServerSession != null) {
			Log.d(TAG, "wsy sendAudio");
			talkServerSession.write(audio);
		}
	}

	private Timer gpsTimer = null;
	private TimerTask gpsTimerTask = new TimerTask() {

		@Override
		public void run() {
			if (talkServerSession != null && talkServerSession.isConnected()) {
				// Both settings default to true when they have never been stored.
				boolean shareGps = (boolean) TalkSettings.getInstance().get(TalkSettings.ETalkSettings.SHARE_GPS, true);
				boolean shareAudio = (boolean) TalkSettings.getInstance().get(TalkSettings.ETalkSettings.SHARE_AUDIO,
						true);
				if (heartbeat == null) {
					heartbeat = new Heartbeat();
				}
				heartbeat.setCreateOnMillis(System.currentTimeMillis());
				heartbeat.setGroupId(groupId);
				if (shareGps) {
					
					heartbeat.setLatitude(latitude);
					heartbeat.setLongitude(longitude);
				}
				else
				{
					// 不分享GPS时，经纬度为0
					heartbeat.setLatitude(0);
					heartbeat.setLongitude(0);
				}
				heartbeat.setTerminalSN(LoginBean.terminalSN);
				heartbeat.setMemberId(LoginBean.userId);
				// With nickName "Ann" and terminalName "T1" the nick sent is "Ann-T1"; with an
				// empty terminal name it is just "Ann".
				if (TextUtils.isEmpty(LoginBean.terminalName))
				{
					heartbeat.setNick(LoginBean.nickName);
				}
				else
				{
					heartbeat.setNick(LoginBean.nickName+"-"+LoginBean.terminalName);
				}
				heartbeat.setShareAudio(shareAudio);
				heartbeat.setShareGps(shareGps);
				heartbeat.setDirection(direction);
				heartbeat.setTerminalType((byte) 1);
				req = new HeartbeatReq(heartbeat);
				// A userId of 0 means no login identity yet, so the heartbeat is built but not
				// sent.
				if (LoginBean.userId != 0)
				{
					talkServerSession.write(req);
				}
				
			}
			else {
				// Counts disconnected ticks; at 2 s per tick, 10 ticks is about 20 s, after which
				// a login flag left set is cleared so retries can resume.
				errLogin++;	//未连接次数，满10次后清除登录中标记
				if (errLogin >= 10){
					errLogin = 0;
					isLogining = false;
				}
				// The retry runs on the timer thread and blocks it until the connect finishes;
				// gpsTimer already exists, so login does not schedule a second timer.
				if (isNeedReconnect && !isLogining) {	//需要重连且不在登录中时重新登录
					System.out.println("sessionClosed relogin wsy----------");
					try {
						login();
					} catch (Exception e) {
					}
				}
			}
		}
	};
	private boolean isNeedReconnect = true;
	/**
	 * Keyed by "Heartbeat" plus terminal SN; each entry lives 2 seconds once the expirer is
	 * running.
	 */
	private ExpiringMap<String, Heartbeat> heartbeatHashmap = new ExpiringMap<String, Heartbeat>(2);
	private boolean isLogining = false;
	private int errLogin = 0;
	/**
	 * Each decoded message reaches this class's handler callbacks after passing the keep-alive
	 * filter and then the codec filter.
	 */
	private void createConnector() {
		connector = new NioDatagramConnector();
		connector.setHandler(this);
		connector.getFilterChain().addLast("keepAlive", new ClientKeepAliveFilter());
		connector.getFilterChain().addLast("decoder", new ProtocolCodecFilter(new MsgProtocolCodecFactory()));
		connector.setConnectTimeoutCheckInterval(3*1000);
	}

	public int getGroupId() {
		return groupId;
	}

	/**
	 * Reports only whether a session object exists; the field is never cleared in this class, so
	 * this stays true after the session closes.
	 */
	public boolean isActive() {
		return talkServerSession != null;
	}

	/**
	 * Connect failures are only printed here, not rethrown; the timer started below retries them.
	 */
	public void login() throws Exception {
		isLogining = true;
		isNeedReconnect = true;
		audioController.reset();
		try {
			connectToServer();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if (gpsTimer == null) {
			// Daemon timer, created once per client; the first tick comes 100 ms after the first
			// login.
			gpsTimer = new Timer(true);
			gpsTimer.schedule(gpsTimerTask, 100, 2 * 1000);
		}
		isLogining = false;
	}

	private void connectToServer() throws Exception {
		// An open, connected session is reused as is, so calling login again only resets audio.
		if (talkServerSession == null || talkServerSession.isClosing() || !talkServerSession.isConnected()) {
			// A connector disposed by an earlier failed connect is replaced before connecting
			// again.
			if (connector == null || connector.isDisposed() || connector.isDisposing() || !connector.isActive()) {
				createConnector();
			}
			ConnectFuture cf = connector.connect(new InetSocketAddress(host, 27020));
			// Blocks the caller until the connect succeeds or the connector's timeout ends it.
			cf.awaitUninterruptibly();
			// The connector is disposed on failure, so the next attempt builds a fresh one.
			if (cf.isDone() && !cf.isConnected()) {
				connector.dispose();
				throw new RuntimeIoException("创建Carphone ConnectFuture连接失败,请检查超时或网络!");
			}
			talkServerSession = cf.getSession();
		}
		Log.d(TAG, "connect to event Server succ");
	}

	/**
	 * Clearing isNeedReconnect before cancelling keeps a tick that is already running from logging
	 * back in.
	 */
	public void logout() {
		isNeedReconnect = false;
		try {
			if (gpsTimer != null) {
				gpsTimerTask.cancel();
				gpsTimer.cancel();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		if (audioController != null) {
			audioController.setOnAudioLisener(null);
			audioController = null;
		}
		if (talkServerSession != null)
			talkServerSession.close(false);
	}

	public void setDirection(double direction) {
		this.direction = direction;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		cause.printStackTrace();
	}

	private long lastTime = 0;

	/**
	 * Unwraps the business object from each DecodeDataContainer and dispatches it by type;
	 * messages of any other class are ignored.
	 */
	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		
		System.out.println("recv wsy----------------" + session.getRemoteAddress() + ",data: " + message);
		if (message instanceof DecodeDataContainer) {

			Object bizData = ((DecodeDataContainer) message).getProtocolObject().getBizData();
			if (bizData instanceof HeartbeatList) {
				Log.d(TAG, "wsyhand HeartbeatList size=" + ((HeartbeatList) bizData).getList().toString());
				freshHeartbeatInterval(((HeartbeatList) bizData).getList());
			}
			
			else if (bizData instanceof Audio) {
				
				System.out.println("wsyhh recv Audio----------------" + ((Audio)bizData).getData().length);
				// After logout audioController is null while the closing session still delivers.
				if (audioController != null) {
					audioController.playSeperatorAudio((Audio) bizData);
				}
			}
			else if(bizData instanceof JoinFleetResponse){
				
				talkHandler.onResponseJoin((JoinFleetResponse)bizData);
			}
			//群主解散群解散
			else if(bizData instanceof DismissGroup){
				// The dismiss notice is passed to the fragment as GROUPLORD_DISSOLVE with the
				// DismissGroup object, and is dropped when no handler is registered.
				if (CarPhoneApplication.interpnoneHandler != null) {
					Message msg = new Message();
					msg.what = InterCarPhoneFragment.GROUPLORD_DISSOLVE;
					msg.obj = bizData;
					CarPhoneApplication.interpnoneHandler.sendMessage(msg);
				}
				
			}
			else if(bizData instanceof QuitGroup){
				if (CarPhoneApplication.interpnoneHandler != null){
					CarPhoneApplication.interpnoneHandler.sendEmptyMessage(InterCarPhoneFragment.MEMBER_CHANGE_UPATE);
				}
			}
			else if (bizData instanceof HeartbeatListResp) {

			}
		}
	}

	/**
	 * Keeps the first heartbeat per terminal until it expires or the map is cleared. The first
	 * call after start delivers at once because lastTime is 0. Lists at t=0, 1000 and 2200 ms
	 * deliver at 0, merge at 1000 and deliver both terminals at 2200.
	 */
	private void freshHeartbeatInterval(final List<Heartbeat> list) {
		// An empty list returns before the time check, so it never triggers a delivery.
		if (list.isEmpty())
			return;

		if (heartbeatHashmap == null)
			heartbeatHashmap = new ExpiringMap<String, Heartbeat>(2);

		for (Heartbeat hb : list) {
			Heartbeat hbMap = heartbeatHashmap.get("Heartbeat"+hb.getTerminalSN());
			if (hbMap == null)
				heartbeatHashmap.put("Heartbeat" + hb.getTerminalSN(), hb);
		}
		if(System.currentTimeMillis() - lastTime > 2100){
			try {
				// Returning here leaves lastTime unchanged, so the next non-empty list delivers at
				// once.
				if (heartbeatHashmap.isEmpty())
					return;
				Log.d("TalkClient", "wsyhand heartbeatHashmap: " + heartbeatHashmap.size());
				talkHandler.onGPS(heartbeatHashmap);
				talkHandler.onUpdateGpsAndAudioState(heartbeatHashmap);
				// Both callbacks get the live map; they must copy what they need, because it is
				// emptied right after they return.
				heartbeatHashmap.clear();
				lastTime = System.currentTimeMillis();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		System.out.println(TAG + "wsy send:" + message);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {

		System.out.println("sessionClosed wsy----------" + session.toString());
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {

	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {

	}

	public ITalkHandler getTalkHandler() {
		return talkHandler;
	}

	public void setTalkHandler(ITalkHandler talkHandler) {
		this.talkHandler = talkHandler;
	}

	/**
	 * Returns null instead of a future when no session exists.
	 */
	public WriteFuture netWrite(Object message) {
		return talkServerSession == null ? null : talkServerSession.write(message);
	}

	public void startRecordMic() {
		// Fetches the singleton again because logout sets the field to null.
		if (audioController == null) {
			audioController = AudioController.getInstance();
		}
		audioController.startPcmRecordAndSendToServer();
	}

	public void stopRecordMic() {
		audioController.stopRecord();
	}
}
