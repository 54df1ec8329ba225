package com.torbevan.carphone.interphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.ICallBack.ITalkHandler;
import com.torbevan.carphone.Loop;
import com.torbevan.carphone.audio.AudioController;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.net.response.MyGroupListBean;
import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.DecodeDataContainer;
import com.velredor.clud.codec.common.MsgProtocolCodecFactory;
import com.velredor.clud.codec.protocol.talkServer.AudioReq;
import com.velredor.clud.codec.protocol.talkServer.HeartbeatReq;
import com.velredor.clud.common.keepalive.ClientKeepAliveFilter;
import com.velredor.clud.domain.talkServer.Audio;
import com.velredor.clud.domain.talkServer.DismissGroup;
import com.velredor.clud.domain.talkServer.Heartbeat;
import com.velredor.clud.domain.talkServer.HeartbeatList;
import com.velredor.clud.domain.talkServer.JoinFleetRequest;
import com.velredor.clud.domain.talkServer.JoinFleetResponse;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubserver.State;
import stubserver.StubServer;

/**
 * The app's TalkClient and TalkService/EventClient against the talk and event servers of
 * StubServer. LoginBean is one login per process, so the other member is a client built with the
 * app's codec, as another app instance sends.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkServerTest {

	private static final String TALK_HOST = InetAddress.getLoopbackAddress().getHostAddress();
	private static State state;
	private static State.User ann, ben, cat;
	/** messages the client code sends to the intercom screen */
	private final List<Message> screen = new CopyOnWriteArrayList<Message>();

	@BeforeClass
	public static void startServer() throws Exception {
		state = StubServer.start();
		synchronized (state) {
			ann = state.addUser("13700000001", "pw", "Ann");
			ben = state.addUser("13700000002", "pw", "Ben");
			cat = state.addUser("13700000003", "pw", "Cat");
		}
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void start() {
		// as the splash does: the talk settings (share GPS, audio on) follow the stored switches
		CarPhoneApplication.getInstance().init();
		CarPhoneApplication.interpnoneHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				screen.add(Message.obtain(msg));
			}
		};
	}

	public static void login(State.User u, String sn) {
		LoginBean.userId = u.id;
		LoginBean.nickName = u.nick;
		LoginBean.terminalSN = sn;
	}

	static State.Group group(State.User owner, String sn) {
		synchronized (state) {
			return state.addGroup("Riders", owner.id, sn);
		}
	}

	/** raises an event of the HTTP API as it does */
	static void raise(Consumer<State.Listener> event) {
		synchronized (state) {
			for (State.Listener l : state.listeners)
				event.accept(l);
		}
	}

	private Message shown(int what) {
		for (Message m : screen)
			if (m.what == what)
				return m;
		return null;
	}

	/** Starts a TalkClient in the group for the current LoginBean; heartbeats it hears go to seen. */
	public static TalkClient talk(State.Group g, Map<String, Heartbeat> seen) throws Exception {
		MyGroupListBean bean = new MyGroupListBean();
		bean.setGroupId("" + g.id);
		TalkClient client = new TalkClient(null, TALK_HOST, bean);
		client.setTalkHandler(new ITalkHandler() {
			@Override
			public void onGPS(Map<String, Heartbeat> gps) {
				for (String key : gps.keySet())
					seen.put(key, gps.get(key));
			}

			@Override
			public void onResponseJoin(JoinFleetResponse jfr) {
			}

			@Override
			public void onUpdateGpsAndAudioState(Map<String, Heartbeat> heartbeats) {
			}
		});
		client.login();
		return client;
	}

	/** a talk-server client with the app's filter chain, collecting what it receives */
	static class Peer extends IoHandlerAdapter {
		final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
		final IoSession session;

		Peer() {
			this(new NioDatagramConnector(), 27020);
		}

		/** a client of the server at port over the connector's transport */
		Peer(IoConnector c, int port) {
			c.getFilterChain().addLast("keepAlive", new ClientKeepAliveFilter());
			c.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MsgProtocolCodecFactory()));
			c.setHandler(this);
			session = c.connect(new InetSocketAddress(TALK_HOST, port)).awaitUninterruptibly().getSession();
		}

		@Override
		public void messageReceived(IoSession s, Object message) {
			received.add(((DecodeDataContainer) message).getProtocolObject().getBizData());
		}

		/** sends a message (unless null) and waits for the next one of the type */
		<T> T next(Class<T> type, AbstractMsgProtocol send) {
			if (send != null)
				session.write(send);
			try {
				for (Object o; (o = received.poll(5, TimeUnit.SECONDS)) != null;)
					if (type.isInstance(o))
						return type.cast(o);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			throw new AssertionError("no " + type.getSimpleName());
		}
	}

	@Test
	public void membersSeeAndHearEachOtherUntilTheGroupIsDismissed() throws Exception {
		State.Group g = group(ann, "SN-ANN");
		synchronized (state) {
			g.members.put(ben.id, "SN-BEN");
		}
		login(ann, "SN-ANN");
		Map<String, Heartbeat> seen = new ConcurrentHashMap<String, Heartbeat>();
		TalkClient client = talk(g, seen);
		Peer benPeer = new Peer();
		// Ben's heartbeat without nick and SN: the server lists him under those it knows
		Heartbeat hb = new Heartbeat();
		hb.setMemberId(ben.id);
		hb.setGroupId(g.id);
		Loop.until(() -> benPeer.next(HeartbeatList.class, new HeartbeatReq(hb)).getList().stream()
				.anyMatch(h -> "SN-ANN".equals(h.getTerminalSN())));
		Loop.until(() -> seen.containsKey("HeartbeatSN-BEN"));
		assertEquals("Ben", seen.get("HeartbeatSN-BEN").getNick());

		byte[] frames = new byte[76];
		frames[0] = 7;
		AudioController.getInstance().getOnAudioLisener().onEncodedAudio(frames);
		Audio heard = benPeer.next(Audio.class, null);
		assertEquals(ann.id, heard.getSrcMemberId());
		assertArrayEquals(frames, heard.getData());
		Audio back = new Audio();
		back.setGroupId(g.id);
		back.setSrcMemberId(ben.id);
		back.setData(frames);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no echo to the sender", null, shown(29));
		benPeer.session.write(new AudioReq(back));
		Loop.until(() -> shown(29) != null);

		synchronized (state) {
			state.groups.remove(g.id);
		}
		raise(l -> l.dismissed(g));
		Loop.until(() -> shown(20) != null);
		assertEquals(Integer.valueOf(g.id), ((DismissGroup) shown(20).obj).getGroupId());
		assertEquals(Integer.valueOf(g.id), benPeer.next(DismissGroup.class, null).getGroupId());
		client.logout();
		benPeer.session.getService().dispose();
	}

	/** Idles the main looper 10 s, the register period of EventClient. */
	public static void registerTick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	@Test
	public void joinRequestReachesTheOwnerAndTheAnswerTheApplicant() {
		State.Group g = group(ann, "SN-ANN");
		CarPhoneApplication.requestJoinList.clear();
		login(ann, "SN-ANN");
		ServiceController<TalkService> service = Robolectric.buildService(TalkService.class).create();
		service.get().reConnect();
		// pushed once EventClient has registered Ann
		Loop.until(() -> {
			registerTick();
			raise(l -> l.joinRequest(g, cat, "SN-CAT", "1"));
			return !CarPhoneApplication.requestJoinList.isEmpty();
		});
		JoinFleetRequest request = CarPhoneApplication.requestJoinList.get(0);
		assertEquals(Integer.valueOf(cat.id), request.getMemberId());
		assertEquals(Integer.valueOf(g.id), request.getGroupId());
		assertEquals("Cat", request.getMemberNick());
		assertEquals("SN-CAT", request.getTerminalSN());
		Loop.until(() -> shown(TalkService.REQUREST_JOIN_GROUP) != null);

		// the same client, now as the applicant
		login(cat, "SN-CAT");
		service.get().reConnect();
		Loop.until(() -> {
			registerTick();
			raise(l -> l.joinAnswer(g, cat, "SN-CAT", false));
			return shown(18) != null;
		});
		JoinFleetResponse answer = (JoinFleetResponse) shown(18).obj;
		assertFalse(answer.isAgres());
		assertEquals("Riders", answer.getGroupName());
		assertEquals("Ann", answer.getOwnerName());
		service.destroy();
	}
}
