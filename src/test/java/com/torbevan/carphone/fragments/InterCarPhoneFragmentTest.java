package com.torbevan.carphone.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.Loop;
import com.torbevan.carphone.MainFragmentActivity;
import com.torbevan.carphone.R;
import com.torbevan.carphone.interphone.TalkService;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InterCarPhoneFragmentTest {

	/** SMS codes the server writes to its log, by phone number */
	private static final Map<String, String> codes = new HashMap<String, String>();

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
		Logger.getLogger("stubserver").addHandler(new Handler() {
			@Override
			public void publish(LogRecord r) {
				Matcher m = Pattern.compile("SMS code (\\d+) for (\\d+)").matcher(r.getMessage());
				if (m.find())
					codes.put(m.group(2), m.group(1));
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	private static JSONObject api(String path) throws Exception {
		try (InputStream in = new URL("http://cloud.vendor.example/clud/" + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Registers phone on the server, binds this device (terminal sn) to it and stores the login as the app does. */
	private static void storedLogin(String phone, String sn) throws Exception {
		api("reg/identify?intention=1&mobileNO=" + phone);
		api("reg/submit?mobileNO=" + phone + "&activeCode=" + codes.get(phone) + "&userPwd=pw1234&userConfirmPwd=pw1234&nickName=n"
				+ phone.substring(7));
		int userId = api("login/terminal?userName=" + phone + "&userPwd=pw1234&terminalSN=" + sn).getInt("userId");
		JSONObject bound = api("reg/phoneBinding?terminalName=t&userId=" + userId + "&terminalSN=" + sn);
		RuntimeEnvironment.getApplication().getSharedPreferences(CarPhoneApplication.CAR_SHAREPREFENCE, Context.MODE_PRIVATE).edit()
				.putString("login", phone).putString("accessToken", bound.getString("accessToken"))
				.putString("nickName", "n" + phone.substring(7)).putInt("userId", userId).commit();
		CarPhoneApplication.uuid = sn;
		CarPhoneApplication.getInstance().init();
	}

	private static MainFragmentActivity intercomTab() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TalkService.class),
				Robolectric.setupService(TalkService.class).onBind(null));
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.fragment_bottom_interphone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void createGroup() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		storedLogin("13710100001", "sn-a");
		MainFragmentActivity main = intercomTab();
		ListView list = (ListView) main.findViewById(R.id.group_layout_listview);
		Loop.until(() -> list.getVisibility() == 0);
		assertEquals(1, list.getCount());
	}
}
