/*
 * Runs group intercom against the stub server from the app's main screen. The device's user owns
 * or joins a group, and the other members are Peer clients that speak the talk protocol: over UDP
 * on port 27020 for talk, over TCP on 27021 for events. Tests set up groups either directly in the
 * shared State under its lock or through the HTTP api. They then wait with Loop.until on the
 * drawer, map markers, dialogs, toasts and what peers receive. Peers' heartbeats run on the beats
 * executor, which is shut down after each test, and each test disposes its own peers' connectors.
 * Audio is checked by measuring the share of signal energy at the sent tone's frequency. For this
 * it is encoded and decoded in 160-sample, 38-byte frames with the shared Speex instance.
 */
package com.torbevan.carphone.interphone;

import static com.torbevan.carphone.fragments.InterCarPhoneFragmentTest.account;
import static com.torbevan.carphone.fragments.InterCarPhoneFragmentTest.api;
import static com.torbevan.carphone.fragments.InterCarPhoneFragmentTest.mainScreen;
import static com.torbevan.carphone.fragments.InterCarPhoneFragmentTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.torbevan.carphone.Accounts;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.Loop;
import com.torbevan.carphone.MainFragmentActivity;
import com.torbevan.carphone.R;
import com.torbevan.carphone.audio.AudioController;
import com.torbevan.carphone.audio.AudioSeperator;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.bean.MarkerInfo;
import com.torbevan.carphone.dialog.JoinGroupDialog;
import com.torbevan.carphone.fragments.InterCarPhoneFragmentTest;
import com.velredor.clud.codec.common.AbstractMsgProtocol;
import com.velredor.clud.codec.common.DecodeDataContainer;
import com.velredor.clud.codec.common.MsgProtocolCodecFactory;
import com.velredor.clud.codec.protocol.talkServer.AudioReq;
import com.velredor.clud.codec.protocol.talkServer.HeartbeatReq;
import com.velredor.clud.codec.protocol.talkServer.RegTerminalReq;
import com.velredor.clud.common.keepalive.ClientKeepAliveFilter;
import com.velredor.clud.domain.talkServer.Audio;
import com.velredor.clud.domain.talkServer.DismissGroup;
import com.velredor.clud.domain.talkServer.Heartbeat;
import com.velredor.clud.domain.talkServer.HeartbeatList;
import com.velredor.clud.domain.talkServer.JoinFleetResponse;
import com.velredor.clud.domain.talkServer.RegisterTerminal;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jay.codec.Speex;

import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/**
 * Group talk and join events from the main screen against StubServer. LoginBean and EventClient are
 * one per process, so the other members are clients built with the app's codec (as another app
 * instance sends), and Speex is the app's own codec.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTalkTest {

	/**
	 * Set once by the class setup and shared by all tests, which lock it before changing groups.
	 */
	private static State state;
	/**
	 * One thread runs every peer's heartbeat; shutdownNow after each test stops them all.
	 */
	private final ScheduledExecutorService beats = Executors.newSingleThreadScheduledExecutor();
	private MainFragmentActivity main;
	/** the app's codec, one per process (the recorder's and the player's too) */
	private final Speex speex = new Speex();

	@BeforeClass
	public static void server() throws Exception {
		// The other class's server setup runs first, then StubServer.start, whose returned state
		// is kept.
		InterCarPhoneFragmentTest.server();
		state = StubServer.start();
	}

	@After
	public void stopBeats() {
		beats.shutdownNow();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		// Idles so the click's posted work runs before the caller looks at views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the group from my groups (one group) and waits for the talk screen's title action. */
	private void enterOnlyGroup(int action) {
		click(R.id.fragment_bottom_interphone);
		ListView groups = (ListView) main.findViewById(R.id.group_layout_listview);
		// Waits for the two adapter items the list holds with one group; position 1 is then
		// clicked as that group.
		Loop.until(() -> groups.isShown() && groups.getCount() == 2);
		groups.performItemClick(null, 1, 0);
		// The title's right action tells the role: dissolve for the owner, quit for a member.
		titleAction(action);
	}

	/** Opens the owner's main screen and enters its new group, which the member is in too. */
	private State.Group enterOwnGroup(String owner, String memberPhone, int memberId) throws Exception {
		main = mainScreen(owner);
		State.Group g;
		synchronized (state) {
			// The name comes from the last four digits of the phone, so a phone ending 0001 gives
			// talk0001. Owner and terminal come from the login that mainScreen just made, so it
			// must run first.
			g = state.addGroup("talk" + owner.substring(7), LoginBean.userId, LoginBean.terminalSN);
			g.members.put(memberId, "sn" + memberPhone);
		}
		enterOnlyGroup(R.string.name_btn_dissolve);
		return g;
	}

	private void titleAction(int action) {
		TextView text = (TextView) main.findViewById(R.id.main_title_text_right);
		Loop.until(() -> text.isShown() && text.getText().toString().equals(main.getString(action)));
	}

	/** Waits until EventClient is registered for this login (its register period passes). */
	private static void registered() {
		// Being connected is not enough: the ten-second tick below lets the client's periodic
		// registration run.
		Loop.until(() -> EventClient.getInstance().isConnected());
		registerTick();
	}

	/** a member's talk client in the group, beating every second with a position */
	private Peer member(int memberId, int groupId, double lat, double lng) {
		Peer p = new Peer();
		Heartbeat hb = new Heartbeat();
		hb.setMemberId(memberId);
		hb.setGroupId(groupId);
		hb.setShareGps(true);
		hb.setShareAudio(true);
		hb.setLatitude(lat);
		hb.setLongitude(lng);
		// The same Heartbeat goes out every second from the beats thread, starting at once.
		// p.session is already set because the Peer constructor waits for the connection.
		beats.scheduleAtFixedRate(() -> p.session.write(new HeartbeatReq(hb)), 0, 1, TimeUnit.SECONDS);
		return p;
	}

	/** the drawer's rows as "name online" / "name offline" (the location icon) */
	private List<String> drawer() {
		ListView list = (ListView) main.findViewById(R.id.mList);
		List<String> rows = new ArrayList<String>();
		// Rows are built from the adapter rather than read from the ListView's children, so unlaid
		// rows still count.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			int icon = shadowOf(((ImageView) row.findViewById(R.id.localImg)).getDrawable()).getCreatedFromResId();
			// A row is online only with the member_location_online icon; any other icon counts as
			// offline.
			rows.add(((TextView) row.findViewById(R.id.nameTview)).getText() + (icon == R.drawable.member_location_online ? " online" : " offline"));
		}
		return rows;
	}

	/** "nick@latitude,longitude" of each marker on the talk screen's map (drawn from the talk client's thread) */
	@SuppressWarnings("unchecked")
	private List<String> markers() {
		List<String> nicks = new ArrayList<String>();
		try {
			// The map's field named markers is read by reflection; setAccessible opens it whatever
			// its access.
			Field f = BaiduMap.class.getDeclaredField("markers");
			f.setAccessible(true);
			// Copied first because the talk client's thread may change the list while it is
			// walked.
			for (Marker m : new ArrayList<Marker>((List<Marker>) f.get(((MapView) main.findViewById(R.id.bmapView)).getMap()))) {
				MarkerInfo info = (MarkerInfo) m.getExtraInfo().get("info");
				nicks.add(info.getNickName() + "@" + info.getLatitude() + "," + info.getLongitude());
			}
		} catch (ConcurrentModificationException e) {
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return nicks;
	}

	private static short[] tone(int hz, int n) {
		short[] s = new short[n];
		for (int i = 0; i < n; i++)
			s[i] = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000));
		return s;
	}

	/** the share of the samples' energy at hz (after the codec's first frames) */
	private static double share(short[] s, int hz) {
		double e = 0, c = 0, q = 0;
		// Skips the first 800 samples (0.1 s, five frames) while the codec settles.
		for (int i = 800; i < s.length; i++) {
			e += (double) s[i] * s[i];
			c += s[i] * Math.cos(2 * Math.PI * hz * i / 8000);
			q += s[i] * Math.sin(2 * Math.PI * hz * i / 8000);
		}
		// c and q correlate the signal with cosine and sine at hz. For a pure tone of N samples
		// and amplitude A, c²+q² is about (A·N/2)² and e about A²·N/2, so the result is near 1.
		// Other frequencies or noise pull it toward 0.
		return 2 * (c * c + q * q) / (s.length - 800) / e;
	}

	private static short[] samples(byte[] pcm) {
		// Played bytes are 16-bit little-endian PCM, two bytes per sample.
		ShortBuffer b = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		short[] s = new short[b.remaining()];
		b.get(s);
		return s;
	}

	/** The audio a peer hears until a second passes without any, decoded in 38-byte frames. */
	private short[] heard(Peer p) throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// Waits for the first Audio within next's five-second polls, dropping other message types;
		// none at all fails the test.
		Object o = p.next(Audio.class, null);
		// Each Audio moves the deadline one second on; the loop ends once a poll returns nothing
		// after the deadline.
		for (long quiet = 0; o != null || System.currentTimeMillis() < quiet; o = p.received.poll(100, TimeUnit.MILLISECONDS))
			if (o instanceof Audio) {
				data.write(((Audio) o).getData());
				quiet = System.currentTimeMillis() + 1000;
			}
		byte[] d = data.toByteArray();
		// Only whole 38-byte frames are decoded, each giving 160 samples; 40 frames (1520 bytes)
		// give 6400 samples, and leftover bytes are ignored.
		short[] pcm = new short[d.length / 38 * 160], frame = new short[160];
		for (int i = 0; i < d.length / 38; i++) {
			assertEquals(160, speex.decode(Arrays.copyOfRange(d, i * 38, i * 38 + 38), frame, 38));
			System.arraycopy(frame, 0, pcm, i * 160, 160);
		}
		return pcm;
	}

	@Test
	public void membersSeeAndHearEachOtherAndTheOwnerLetsAThirdInThenDissolves() throws Exception {
		JSONObject ben = account("13710400002"), cat = account("13710400003");
		// ben is made a member of the owner's new group; cat is not in it yet.
		State.Group g = enterOwnGroup("13710400001", "13710400002", ben.getInt("userId"));
		String annSN = LoginBean.terminalSN;
		registered(); // and this device's position reaches the talk client
		BDLocation here = CarPhoneApplication.getInstance().getGPS();
		// Ben's position is 0.001 degrees north of the device's own, with the same longitude.
		Peer benTalk = member(ben.getInt("userId"), g.id, here.getLatitude() + 0.001, here.getLongitude());

		// each sees the other: the drawer and the map here, the heartbeat list there
		Loop.until(() -> drawer().equals(List.of("n0001 online", "n0002 online")));
		// Only the other member gets a marker, at the coordinates from his heartbeat.
		Loop.until(() -> markers().equals(List.of("n0002@" + (here.getLatitude() + 0.001) + "," + here.getLongitude())));
		// Each call sends nothing and takes the next heartbeat list, until one shows the device's
		// terminal sharing its exact GPS.
		Loop.until(() -> benTalk.next(HeartbeatList.class, null).getList().stream().anyMatch(h -> annSN.equals(h.getTerminalSN())
				&& h.isShareGps() && h.getLatitude() == here.getLatitude() && h.getLongitude() == here.getLongitude()));
		// not sharing the location, this device sends no position
		click(R.id.shareLocationBtn);
		// The button's background switches to the not-sharing resource at once; the server's view
		// changes later.
		assertEquals(R.drawable.selector_btn_share_location_no, shadowOf(main.findViewById(R.id.shareLocationBtn).getBackground()).getCreatedFromResId());
		// With sharing off, the heartbeat carries 0,0 as well as the cleared flag.
		Loop.until(() -> benTalk.next(HeartbeatList.class, null).getList().stream().anyMatch(h -> annSN.equals(h.getTerminalSN())
				&& !h.isShareGps() && h.getLatitude() == 0 && h.getLongitude() == 0));
		// The device's own drawer row turns offline, and back online after the second tap.
		Loop.until(() -> drawer().get(0).equals("n0001 offline"));
		click(R.id.shareLocationBtn);
		Loop.until(() -> drawer().get(0).equals("n0001 online"));

		// push to talk: a 440 Hz tone from the microphone is heard there
		speex.init(); // open as at the app's start (a codec test may have closed it)
		// t carries on across reads so each read continues the tone where the last one stopped.
		// Sleeping size/8 ms makes 8000 samples take one second.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int t;

			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				short[] s = tone(440, t + size);
				System.arraycopy(s, t, buffer, offset, size);
				t += size;
				try {
					Thread.sleep(size / 8); // in real time
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				return size;
			}
		});
		Thread.sleep(500); // the button ignores a tap within 500 ms of the last one
		TextView talk = (TextView) main.findViewById(R.id.inter_audio_recorder);
		// The first tap starts the take; 1.5 s of speaking and a simulated second pass before the
		// second tap stops it.
		click(R.id.inter_audio_recorder);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The button must be clickable again before the stopping tap, and its label is empty once
		// the take ends.
		assertTrue(talk.isClickable());
		click(R.id.inter_audio_recorder);
		assertEquals("", talk.getText().toString());
		short[] atBen = heard(benTalk);
		// At least 30 frames (4800 samples, 0.6 s) must arrive, with over 90% of their energy at
		// 440 Hz.
		assertTrue(atBen.length >= 30 * 160);
		assertTrue(share(atBen, 440) > 0.9);

		// and 700 Hz from there is played here
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		// Every buffer any AudioTrack writes is appended; the lock keeps each write whole against
		// the test's reads of size.
		ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> {
			synchronized (played) {
				played.write(pcm, 0, pcm.length);
			}
		});
		// Fifty frames of 160 samples make one second at 8 kHz.
		short[] spoken = tone(700, 50 * 160);
		byte[] frames = new byte[50 * 38], frame = new byte[38];
		for (int i = 0; i < 50; i++) {
			// Each 160-sample frame must encode to exactly 38 bytes, the size heard() decodes by.
			assertEquals(38, speex.encode(Arrays.copyOfRange(spoken, i * 160, i * 160 + 160), 0, frame, 160));
			System.arraycopy(frame, 0, frames, i * 38, 38);
		}
		Audio audio = new Audio();
		audio.setGroupId(g.id);
		audio.setSrcMemberId(ben.getInt("userId"));
		audio.setData(frames);
		benTalk.session.write(new AudioReq(audio));
		// 50·160 samples at two bytes each means waiting for 16000 bytes of PCM.
		Loop.until(() -> played.size() >= 50 * 160 * 2);
		assertTrue(share(samples(played.toByteArray()), 700) > 0.9);

		// a third account applies twice: the dialog here each time; refused, then agreed, the answers reach it
		Peer catEvents = new Peer(new NioSocketConnector(), 27021);
		RegisterTerminal reg = new RegisterTerminal();
		reg.setMemberId(cat.getInt("userId"));
		reg.setTerminalSN("sn13710400003");
		catEvents.session.write(new RegTerminalReq(reg));
		for (int button : new int[] { R.id.refuseBtn, R.id.agreeBtn }) {
			// The previous latest dialog is kept so the wait below only accepts a new join dialog.
			Dialog last = ShadowDialog.getLatestDialog();
			assertTrue(api("talk/joinGroup?validMessageType=text&groupId=" + g.id + "&token=" + cat.getString("accessToken")).getBoolean("success"));
			Loop.until(() -> ShadowDialog.getLatestDialog() != last && ShadowDialog.getLatestDialog() instanceof JoinGroupDialog);
			Dialog request = ShadowDialog.getLatestDialog();
			assertEquals("n0003 申请加入你的群组", ((TextView) request.findViewById(R.id.showInfo)).getText().toString());
			request.findViewById(button).performClick();
			// The applicant's response flag must be false after refuse and true after agree.
			assertEquals(button == R.id.agreeBtn, catEvents.next(JoinFleetResponse.class, null).isAgres());
		}
		toast("同意申请人加入成功！");
		// and it enters
		Peer catTalk = member(cat.getInt("userId"), g.id, here.getLatitude(), here.getLongitude() + 0.001);
		// The newly agreed member appears second, before the earlier member.
		Loop.until(() -> drawer().equals(List.of("n0001 online", "n0003 online", "n0002 online")));
		// the owner dissolves it: the members are told, the owner only that it is done
		Thread.sleep(500); // the title ignores a tap within 500 ms of the last one
		click(R.id.main_title_text_right);
		// submitBtn confirms in the dialog that the title click opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.submitBtn).performClick();
		Loop.until(() -> ShadowToast.showedCustomToast(main.getString(R.string.dissolve_group_success), R.id.txt_context));
		// The member peer gets the dissolve notice with this group's id.
		assertEquals(g.id, (int) benTalk.next(DismissGroup.class, null).getGroupId());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// After 200 ms and an idle, the owner must still not have seen the toast the members get.
		assertFalse(ShadowToast.showedCustomToast("该群已被群主解散，需退出群组!", R.id.txt_context));
		AudioController.getInstance().release(); // the playback has ended: there is no track
		for (Peer p : new Peer[] { benTalk, catTalk, catEvents })
			p.session.getService().dispose();
	}

	@Test
	public void anApplicantIsToldTheAnswersEntersWhenAgreedAndLeavesWhenTheGroupIsDissolved() throws Exception {
		JSONObject owner = account("13710400005"), fay = account("13710400006");
		String token = owner.getString("accessToken");
		// The group is created through the HTTP api with the owner's token, and fay is put in
		// directly through state.
		int groupId = api("talk/createGroup?groupName=talk0005&token=" + token).getJSONObject("groupInfo").getInt("id");
		synchronized (state) {
			state.groups.get(groupId).members.put(fay.getInt("userId"), "sn13710400006");
		}
		// The device logs in as a third account that is not yet in the group.
		main = mainScreen("13710400004");
		click(R.id.fragment_bottom_interphone);
		// Waited for before applying, since the owner's answers come back through EventClient.
		registered();
		String apply = "talk/joinGroup?validMessageType=text&groupId=" + groupId + "&token=" + LoginBean.accessToken;
		// The owner answers with the applicant's user id, which LoginBean holds after login.
		String answer = "?groupId=" + groupId + "&memberId=" + LoginBean.userId + "&token=" + token;
		api(apply);
		api("talk/denyJoin" + answer);
		toast("n0005 拒绝你加入群组 talk0005");
		api(apply);
		api("talk/acceptJoin" + answer);
		toast("n0005 同意你加入群组 talk0005");
		// Once accepted, the talk screen opens for a member, so the title offers quit.
		titleAction(R.string.name_btn_quit);
		// Only the device is online; the owner and fay send no heartbeats in this test.
		Loop.until(() -> drawer().equals(List.of("n0004 online", "n0005 offline", "n0006 offline")));
		// a member who quits leaves the drawer
		api("talk/quitGroup?groupId=" + groupId + "&token=" + fay.getString("accessToken"));
		Loop.until(() -> drawer().equals(List.of("n0004 online", "n0005 offline")));

		api("talk/dismissGroup?groupId=" + groupId + "&token=" + token);
		toast("该群已被群主解散，需退出群组!");
		// The null check is needed because the group list view may not exist until the screen
		// switches back.
		Loop.until(() -> main.findViewById(R.id.group_layout_listview) != null && main.findViewById(R.id.group_layout_listview).isShown());
	}

	@Test
	public void notSharingTheLocationIsKeptWhenTheAppStartsAgain() throws Exception {
		JSONObject hal = account("13710400008");
		State.Group g = enterOwnGroup("13710400007", "13710400008", hal.getInt("userId"));
		String sn = LoginBean.terminalSN;
		click(R.id.shareLocationBtn);
		// Sharing is turned off, then the left title button leaves the group before the restart.
		click(R.id.main_title_button_left);

		main = Accounts.restart();
		enterOnlyGroup(R.string.name_btn_dissolve);
		// After the restart the button still shows not sharing, and the next check confirms the
		// device reports no GPS to the member.
		assertEquals(R.drawable.selector_btn_share_location_no, shadowOf(main.findViewById(R.id.shareLocationBtn).getBackground()).getCreatedFromResId());
		Peer halTalk = member(hal.getInt("userId"), g.id, 30, 120);
		Loop.until(() -> halTalk.next(HeartbeatList.class, null).getList().stream().anyMatch(h -> sn.equals(h.getTerminalSN()) && !h.isShareGps()));
		click(R.id.main_title_button_left);
		halTalk.session.getService().dispose();
		// Closed here too, since this class has no After hook that closes main screens.
		Accounts.closeMainScreens();
	}

	/** A read that fails ends the take, and the recorder is released all the same. */
	@Test
	public void theMicrophoneIsReleasedWhenAReadFails() throws Exception {
		JSONObject ivy = account("13710400010");
		State.Group g = enterOwnGroup("13710400009", "13710400010", ivy.getInt("userId"));
		String sn = LoginBean.terminalSN;
		Peer ivyTalk = member(ivy.getInt("userId"), g.id, 30, 120);
		Loop.until(() -> ivyTalk.next(HeartbeatList.class, null).getList().stream().anyMatch(h -> sn.equals(h.getTerminalSN())));
		AudioRecord[] mic = new AudioRecord[1];
		// Each new AudioRecord gets a source that records which recorder read and fails every
		// read.
		ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				mic[0] = r;
				return AudioRecord.ERROR_INVALID_OPERATION;
			}
		});
		Thread.sleep(500); // the button ignores a tap within 500 ms of the last one
		click(R.id.inter_audio_recorder);
		// A released AudioRecord reports STATE_UNINITIALIZED, so this waits for the release after
		// the failed read.
		Loop.until(() -> mic[0] != null && mic[0].getState() == AudioRecord.STATE_UNINITIALIZED);
		click(R.id.main_title_button_left);
		ivyTalk.session.getService().dispose();
		Accounts.closeMainScreens();
	}

	/** Two members' bursts, each far short of the 80-packet buffer, are played in turn. */
	@Test
	public void shortBurstsOfTwoMembersArePlayedInTurn() {
		AudioSeperator seperator = AudioSeperator.getInstance();
		List<Audio> bursts = new ArrayList<Audio>();
		for (int member = 1; member <= 2; member++) {
			Audio a = new Audio();
			a.setSrcMemberId(member);
			a.setData(new byte[38]);
			// Each burst is one empty 38-byte frame, one from member 1 and then one from member 2.
			seperator.put(a);
			bursts.add(a);
		}
		for (Audio a : bursts) {
			Audio[] next = new Audio[1];
			// getAudio may return null until a burst is ready, so it is polled; the same objects
			// must come back in the order they were put.
			Loop.until(() -> (next[0] = seperator.getAudio()) != null);
			assertSame(a, next[0]);
		}
	}

	/** Idles the main looper 10 s, the register period of EventClient. */
	public static void registerTick() {
		// Advances the simulated clock ten seconds and runs whatever falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	/** a talk-server client with the app's filter chain, collecting what it receives */
	static class Peer extends IoHandlerAdapter {
		/**
		 * Filled from the connector's I/O threads and drained on the test thread by next and
		 * heard.
		 */
		final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
		final IoSession session;

		Peer() {
			this(new NioDatagramConnector(), 27020);
		}

		/** a client of the server at port over the connector's transport */
		Peer(IoConnector c, int port) {
			// Keep-alive is added before the codec, so the codec sits last in the chain.
			c.getFilterChain().addLast("keepAlive", new ClientKeepAliveFilter());
			c.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MsgProtocolCodecFactory()));
			c.setHandler(this);
			// Blocks until connected, so session is set once the constructor returns.
			session = c.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port)).awaitUninterruptibly().getSession();
		}

		@Override
		public void messageReceived(IoSession s, Object message) {
			// Only the business object is kept; the decoded protocol envelope is dropped.
			received.add(((DecodeDataContainer) message).getProtocolObject().getBizData());
		}

		/** sends a message (unless null) and waits for the next one of the type */
		<T> T next(Class<T> type, AbstractMsgProtocol send) {
			if (send != null)
				session.write(send);
			try {
				// Messages of other types are discarded while waiting, and each poll allows five
				// seconds, so a steady stream of other messages can stretch the wait.
				for (Object o; (o = received.poll(5, TimeUnit.SECONDS)) != null;)
					if (type.isInstance(o))
						return type.cast(o);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// Fails once five seconds pass with no message at all.
			throw new AssertionError("no " + type.getSimpleName());
		}
	}
}
