package com.torbevan.carphone.session;

import static org.junit.Assert.assertEquals;

import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.ICallBack.IClienHanderCallBack;
import com.torbevan.carphone.Loop;
import com.torbevan.carphone.bean.PlaceInfo;
import com.torbevan.carphone.interphone.TalkClient;
import com.torbevan.carphone.interphone.TalkServerTest;
import com.torbevan.carphone.interphone.TalkService;
import com.velredor.clud.codec.common.DecodeDataContainer;
import com.velredor.clud.codec.common.ProtocolTypeEnum;
import com.velredor.clud.codec.protocol.autoSecure.CommonResultResp;
import com.velredor.clud.domain.autoSecure.CarGPSInfo;
import com.velredor.clud.domain.autoSecure.CarTraceRespInfo;
import com.velredor.clud.domain.talkServer.Heartbeat;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.IntSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.State;
import stubserver.StubServer;

/** MycarMinaUDPClient and NavigatorEventClient against the car and navigation servers of StubServer. */
@RunWith(RobolectricTestRunner.class)
public class CarServerTest {

	private static State state;
	/** Dan has no terminal; Eve's terminal SN-EVE is bound to her */
	private static State.User dan, eve;

	@BeforeClass
	public static void startServer() throws Exception {
		state = StubServer.start();
		synchronized (state) {
			dan = state.addUser("13600000001", "pw", "Dan");
			eve = state.addUser("13600000002", "pw", "Eve");
			State.Terminal t = new State.Terminal();
			t.sn = "SN-EVE";
			t.name = "Eve's car";
			t.userId = eve.id;
			state.terminals.put(t.sn, t);
		}
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Before
	public void start() {
		// as the splash does: the talk settings (share GPS) follow the stored switches
		CarPhoneApplication.getInstance().init();
	}

	private static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
		T o = queue.poll(5, TimeUnit.SECONDS);
		if (o == null)
			throw new AssertionError("no answer");
		return o;
	}

	@Test
	public void carTraceGetsThePositionTheTerminalsHeartbeatCarried() throws Exception {
		BlockingQueue<DecodeDataContainer> replies = new LinkedBlockingQueue<DecodeDataContainer>();
		IClienHanderCallBack callback = o -> replies.add((DecodeDataContainer) o);
		MycarMinaUDPClient car = MycarMinaUDPClient.getMinaUDPSender();
		TalkServerTest.login(dan, "SN-DAN");
		car.init(RuntimeEnvironment.getApplication(), callback);
		DecodeDataContainer reply = next(replies);
		assertEquals(ProtocolTypeEnum.BIZ_CAR_TRACE_CMD_RESP, reply.getBizType());
		assertEquals(0, ((CarTraceRespInfo) reply.getProtocolObject().getBizData()).getRespType());

		State.Group g;
		synchronized (state) {
			g = state.addGroup("Eve's", eve.id, "SN-EVE");
		}
		TalkServerTest.login(eve, "SN-EVE");
		Map<String, Heartbeat> seen = new ConcurrentHashMap<String, Heartbeat>();
		TalkClient talk = TalkServerTest.talk(g, seen);
		talk.setLatitude(31.23);
		talk.setLongitude(121.47);
		Loop.until(() -> seen.containsKey("HeartbeatSN-EVE") && seen.get("HeartbeatSN-EVE").getLatitude() == 31.23);
		car.init(RuntimeEnvironment.getApplication(), callback);
		while ((reply = next(replies)).getBizType() != ProtocolTypeEnum.BIZ_CAR_GPS_REPORT)
			;
		CarGPSInfo gps = (CarGPSInfo) reply.getProtocolObject().getBizData();
		assertEquals("SN-EVE", gps.getTerminalSN());
		assertEquals(31.23, gps.getLatitude(), 0);
		assertEquals(121.47, gps.getLongitude(), 0);
		assertEquals("Eve's car", gps.getCarNO());
		car.disConnect();
		talk.logout();
	}

	@Test
	public void navigationIsDeliveredStoredOrRefused() {
		BlockingQueue<Byte> answers = new LinkedBlockingQueue<Byte>();
		NavigatorEventClient nav = NavigatorEventClient.getInstance(RuntimeEnvironment.getApplication());
		nav.setCallback(o -> answers.add(((CommonResultResp) o).getResultCode()));
		PlaceInfo place = new PlaceInfo();
		place.setAddress("West Lake");
		place.setLatitude(30.25);
		place.setLongitude(120.15);
		IntSupplier send = () -> {
			nav.sendNavCmdRequest(place);
			try {
				return next(answers);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		};
		TalkServerTest.login(dan, "SN-DAN");
		assertEquals(-1, send.getAsInt());
		TalkServerTest.login(eve, "SN-EVE");
		assertEquals(0, send.getAsInt());
		ServiceController<TalkService> service = Robolectric.buildService(TalkService.class).create();
		service.get().reConnect();
		Loop.until(() -> {
			TalkServerTest.registerTick();
			return send.getAsInt() == 1;
		});
		service.destroy();
	}
}
