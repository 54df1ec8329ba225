package com.torbevan.carphone.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.ICallBack.NetCallBack;
import com.torbevan.carphone.Loop;
import com.torbevan.carphone.net.request.*;
import com.torbevan.carphone.net.response.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Each path of the HTTP API stand-in, driven through the app's request classes (Volley). */
@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {

	private static final List<String> log = new CopyOnWriteArrayList<String>();
	private static State state;
	private static long next = System.nanoTime() % 100000000;

	@BeforeClass
	public static void startServer() throws Exception {
		state = StubServer.start();
		Logger.getLogger("stubserver").addHandler(new Handler() {
			public void publish(LogRecord r) {
				log.add(r.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	/** Sends req and waits for its answer: a BaseResponse or a VolleyError. */
	private static Object send(BaseCommReq req) {
		final Object[] got = new Object[1];
		req.setNetCallback(new NetCallBack() {
			public void onNetErrorResponse(VolleyError error) {
				got[0] = error;
			}

			public void onNetResponse(BaseResponse result) {
				got[0] = result;
			}
		});
		req.addRequest();
		Loop.until(() -> got[0] != null);
		return got[0];
	}

	@SuppressWarnings("unchecked")
	private static <T extends BaseResponse> T call(BaseCommReq req) {
		Object got = send(req);
		assertTrue("answer: " + got, got instanceof BaseResponse);
		return (T) got;
	}

	private static String newPhone() {
		return "139" + String.format("%08d", next++ % 100000000);
	}

	/** The last SMS code the server logged for phone. */
	private static String code(String phone) {
		String code = null;
		for (String m : log)
			if (m.contains(" for " + phone + " "))
				code = m.split(" ")[2];
		return code;
	}

	private static ObtainMSMCodeResponse identify(String phone, String intention) {
		ObtainMSMCodeReq r = new ObtainMSMCodeReq();
		r.setMobileNO(phone);
		r.setIntention(intention);
		r.setSn("sn");
		return call(r);
	}

	private static RegisterResponse register(String phone, String code, String pwd) {
		RegisterReq r = new RegisterReq();
		r.setMobileNO(phone);
		r.setActiveCode(code);
		r.setNickName("n" + phone.substring(7));
		r.setUserPwd(pwd);
		r.setUserConfirmPwd(pwd);
		return call(r);
	}

	private static LoginResponse login(String phone, String pwd, String sn) {
		CarPhoneApplication.uuid = sn;
		LoginReq r = new LoginReq();
		r.setUserName(phone);
		r.setUserPwd(pwd);
		return call(r);
	}

	private static BindTerminalResponse bind(int userId, String sn) {
		BindTerminalReq r = new BindTerminalReq();
		r.setUserId(userId + "");
		r.setTerminalSN(sn);
		r.setTerminalName("Phone");
		return call(r);
	}

	private static ModifyNicknameResponse rename(String phone, String nick, String token) {
		ModifyNicknameReq r = new ModifyNicknameReq();
		r.setMobileNO(phone);
		r.setNickName(nick);
		r.setToken(token);
		return call(r);
	}

	/** A new account with its terminal "SN" + phone bound; returns the login. */
	private static LoginResponse account(String phone) {
		identify(phone, "1");
		register(phone, code(phone), "pw1234");
		bind(login(phone, "pw1234", "SN" + phone).getUserId(), "SN" + phone);
		return login(phone, "pw1234", "SN" + phone);
	}

	@Test
	public void registerLogInThroughBindingRenameAndLogOut() {
		String phone = newPhone(), sn = "SN" + phone;
		assertTrue(identify(phone, "1").isSuccess());
		assertTrue(register(phone, code(phone), "pw1234").isSuccess());
		LoginResponse lr = login(phone, "pw1234", sn);
		assertFalse(lr.getSuccess());
		assertFalse(lr.getIsBinding());
		assertTrue(lr.getUserId() > 0);
		BindTerminalResponse br = bind(lr.getUserId(), sn);
		assertTrue(br.isSuccess());
		assertEquals(sn, br.getTerminalSN());
		assertEquals(lr.getUserId(), br.getUserId());
		lr = login(phone, "pw1234", sn);
		assertTrue(lr.getSuccess());
		assertTrue(lr.getIsBinding());
		assertTrue(rename(phone, "bob", lr.getAccessToken()).isSuccess());
		assertEquals("bob", login(phone, "pw1234", sn).getNickName());

		UnBindTerminalReq ur = new UnBindTerminalReq();
		ur.setUserId(lr.getUserId() + "");
		ur.setUserPwd("wrong");
		ur.setTerminalSN(sn);
		assertFalse(((UnBindTerminalResponse) call(ur)).isSuccess());
		ur.setUserPwd("pw1234");
		assertTrue(((UnBindTerminalResponse) call(ur)).isSuccess());
		assertFalse(login(phone, "pw1234", sn).getIsBinding());
		assertFalse(rename(phone, "al", lr.getAccessToken()).isSuccess());
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		String phone = newPhone();
		account(phone);
		assertTrue(identify(phone, "2").isSuccess());
		ForgetPwdReq r = new ForgetPwdReq();
		r.setMobileNO(phone);
		r.setActiveCode(code(phone));
		r.setUserPwd("new999");
		r.setUserConfirmPwd("new999");
		assertTrue(((ForgetPwdResponse) call(r)).isSuccess());
		assertTrue(login(phone, "new999", "SN" + phone).getSuccess());
		assertFalse(login(phone, "pw1234", "SN" + phone).getSuccess());
	}

	@Test
	public void accountMistakesAreRefused() {
		String phone = newPhone(), other = newPhone();
		assertFalse(identify(phone, "2").isSuccess()); // unknown number
		identify(phone, "1");
		String code = code(phone);
		assertFalse(register(phone, code.equals("000000") ? "111111" : "000000", "pw1234").isSuccess());
		identify(other, "1");
		assertFalse(register(phone, code(other), "pw1234").isSuccess()); // another number's code
		assertTrue(register(phone, code, "pw1234").isSuccess());
		assertFalse(identify(phone, "1").isSuccess()); // duplicate number
		assertFalse(register(phone, code, "pw1234").isSuccess());
		LoginResponse lr = login(phone, "wrong", "SN" + phone);
		assertFalse(lr.getSuccess());
		assertTrue(lr.getUserId() <= 0); // no binding path
		assertFalse(bind(123456, "SN" + phone).isSuccess()); // no login for that user
		assertFalse(rename(phone, "bob", "bad-token").isSuccess());
	}

	@Test
	public void groupsFromCreationToDismissal() {
		final List<String> events = new CopyOnWriteArrayList<String>();
		State.Listener listener = new State.Listener() {
			public void joinRequest(State.Group g, State.User u, String sn, String type) {
				events.add("request " + g.id + " " + u.id + " " + sn + " " + type);
			}

			public void joinAnswer(State.Group g, State.User u, String sn, boolean agreed) {
				events.add("answer " + g.id + " " + u.id + " " + agreed);
			}

			public void dismissed(State.Group g) {
				events.add("dismissed " + g.id + " " + g.members.keySet());
			}

			public void quit(State.Group g, State.User u, String sn) {
				events.add("quit " + g.id + " " + u.id + " " + sn);
			}
		};
		state.listeners.add(listener);
		try {
			String p1 = newPhone(), p2 = newPhone();
			LoginResponse owner = account(p1), member = account(p2);
			String t1 = owner.getAccessToken(), t2 = member.getAccessToken();

			CreateGroupReq cr = new CreateGroupReq();
			cr.setGroupName("%E8%BD%A6%E9%98%9F"); // URL-encoded as the create dialog sends it
			cr.setToken(t1);
			CreateGroupResponse created = call(cr);
			assertEquals(1, created.getResultCode());
			assertEquals("车队", created.getGroupInfo().getName());
			String gid = created.getGroupInfo().getId() + "";
			MyGroupListBean mine = myGroups(t1).get(0);
			assertEquals(gid, mine.getGroupId());
			assertEquals(owner.getUserId() + "", mine.getOwnerId());

			nearby(39.9, 116.4, owner.getUserId()); // the owner's position
			assertEquals(0, nearby(31.2, 121.5, member.getUserId()).size()); // far away
			List<NearbyListBean> near = nearby(39.91, 116.41, member.getUserId());
			assertEquals(gid, near.get(0).getId());
			assertEquals(owner.getNickName(), near.get(0).getCreatorNick());

			assertFalse(groupInfo(gid, t2).isInGroup());
			assertTrue(apply(gid, t2, p2));
			assertEquals("request " + gid + " " + member.getUserId() + " SN" + p2 + " text", events.get(0));
			assertTrue(agree(gid, t1, member.getUserId(), p2));
			assertEquals("answer " + gid + " " + member.getUserId() + " true", events.get(1));
			assertTrue(groupInfo(gid, t2).isInGroup());
			TalkMemberListReq tr = new TalkMemberListReq();
			tr.setGroupId(gid);
			tr.setToken(t2);
			assertEquals("SN" + p2, ((TalkMemberListResponse) call(tr)).getList().get(1).getTerminalSN());
			ObtainGroupIdForIPReq ir = new ObtainGroupIdForIPReq();
			ir.setGroupId(gid);
			assertEquals("127.0.0.1", ((ObtainGroupIdForIPResponse) call(ir)).getServerIP());

			QuitGroupReq qr = new QuitGroupReq();
			qr.setGroupId(gid);
			qr.setToken(t2);
			qr.setTerminalSN("SN" + p2);
			assertTrue(((QuitGroupResponse) call(qr)).isBoolResult());
			assertEquals("quit " + gid + " " + member.getUserId() + " SN" + p2, events.get(2));
			assertTrue(myGroups(t2).isEmpty());
			apply(gid, t2, p2);
			assertTrue(deny(gid, t1, member.getUserId(), p2));
			assertEquals("answer " + gid + " " + member.getUserId() + " false", events.get(4));
			assertTrue(myGroups(t2).isEmpty());

			DissolveGroupReq dr = new DissolveGroupReq();
			dr.setGroupId(gid);
			dr.setToken(t1);
			assertTrue(((DissolveGroupResponse) call(dr)).isBoolResult());
			assertEquals("dismissed " + gid + " [" + owner.getUserId() + "]", events.get(5));
			assertTrue(myGroups(t1).isEmpty());
		} finally {
			state.listeners.remove(listener);
		}
	}

	@Test
	public void groupMistakesAreRefused() {
		String p1 = newPhone(), p2 = newPhone();
		String t1 = account(p1).getAccessToken(), t2 = account(p2).getAccessToken();
		CreateGroupReq cr = new CreateGroupReq();
		cr.setGroupName("");
		cr.setToken(t1);
		assertEquals(0, ((CreateGroupResponse) call(cr)).getResultCode());
		cr.setGroupName("g");
		cr.setToken("bad-token");
		assertEquals(0, ((CreateGroupResponse) call(cr)).getResultCode());
		assertNull(myGroups("bad-token"));
		cr.setToken(t1);
		String gid = ((CreateGroupResponse) call(cr)).getGroupInfo().getId() + "";

		assertFalse(groupInfo("999999", t1).isSuccess());
		ObtainGroupIdForIPReq ir = new ObtainGroupIdForIPReq();
		ir.setGroupId("999999");
		assertNull(((ObtainGroupIdForIPResponse) call(ir)).getServerIP());
		assertFalse(apply(gid, t1, p1)); // already in it
		apply(gid, t2, p2);
		assertFalse(agree(gid, t2, 0, p2)); // not the owner
		DissolveGroupReq dr = new DissolveGroupReq();
		dr.setGroupId(gid);
		dr.setToken(t2);
		assertFalse(((DissolveGroupResponse) call(dr)).isBoolResult());
		QuitGroupReq qr = new QuitGroupReq();
		qr.setGroupId(gid);
		qr.setToken(t1);
		assertFalse(((QuitGroupResponse) call(qr)).isBoolResult()); // the owner dissolves instead
	}

	@Test
	public void versionFileAndAParseFailure() throws Exception {
		File www = Files.createTempDirectory("www").toFile();
		new File(www, "apps").mkdir();
		File version = new File(www, "apps/AppsVersion.txt");
		System.setProperty("stubserver.www", www.getPath());
		try {
			Files.write(version.toPath(), "{\"versionCode\":7,\"apkUrl\":\"http://x/a.apk\"}".getBytes());
			CheckUpdateResponse res = call(new CheckUpdateReq());
			assertEquals(7, res.getVersionCode());
			assertEquals("http://x/a.apk", res.getApkUrl());

			Files.write(version.toPath(), "{\"versionCode\":\"seven\"}".getBytes());
			final Object[] got = new Object[1];
			CheckUpdateReq req = new CheckUpdateReq();
			req.setNetCallback(new NetCallBack() {
				public void onNetErrorResponse(VolleyError error) {
					got[0] = error;
				}

				public void onNetResponse(BaseResponse result) {
					got[0] = result;
				}
			});
			req.addRequest();
			Loop.until(() -> "数据处理异常,请重试!".equals(ShadowToast.getTextOfLatestToast())); // BizException caught
			assertNull(got[0]);
		} finally {
			System.clearProperty("stubserver.www");
		}
	}

	private static List<MyGroupListBean> myGroups(String token) {
		MyMemberListReq r = new MyMemberListReq();
		r.setAccessToken(token);
		return ((MyGroupListResponse) call(r)).getList();
	}

	private static List<NearbyListBean> nearby(double lat, double lng, int memberId) {
		NearbyListReq r = new NearbyListReq();
		r.setLatitude(lat);
		r.setLongitude(lng);
		r.setMemberId(memberId);
		return ((NearbyListResponse) call(r)).getList();
	}

	private static QueryGroupIsexitsResponse groupInfo(String gid, String token) {
		QueryGroupIsexitsReq r = new QueryGroupIsexitsReq();
		r.setGroupId(gid);
		r.setToken(token);
		return call(r);
	}

	private static boolean apply(String gid, String token, String phone) {
		ApplyJoinGroupReq r = new ApplyJoinGroupReq();
		r.setGroupId(gid);
		r.setToken(token);
		r.setValidMessageType("text");
		r.setTerminalSN("SN" + phone);
		return ((ApplyJoinGroupResponse) call(r)).isBoolResult();
	}

	private static boolean agree(String gid, String token, int memberId, String phone) {
		AgreeJoinGroupReq r = new AgreeJoinGroupReq();
		r.setGroupId(gid);
		r.setToken(token);
		r.setMemberId(memberId + "");
		r.setTerminalSN("SN" + phone);
		return ((AgreeJoinGroupResponse) call(r)).isBoolResult();
	}

	private static boolean deny(String gid, String token, int memberId, String phone) {
		DenyJoinGroupReq r = new DenyJoinGroupReq();
		r.setGroupId(gid);
		r.setToken(token);
		r.setMemberId(memberId + "");
		r.setTerminalSN("SN" + phone);
		return ((DenyJoinGroupResponse) call(r)).isBoolResult();
	}
}
