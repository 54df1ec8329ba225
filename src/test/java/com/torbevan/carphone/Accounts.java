/*
 * Static helpers drive the car phone app the way a user would, against the stub server.
 * startServer adds a log handler that collects SMS codes before starting the server. register
 * waits for the code through code(phone), and login fills the login screen. restart and open build
 * main screens and record their controllers in a shared list, which closeMainScreens tears down
 * after each test. The code map, the listening flag and that list are static, so they persist
 * across the tests of one run. startServer has to run before register.
 */
package com.torbevan.carphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torbevan.carphone.interphone.TalkService;
import com.torbevan.carphone.login.LoginActivity;
import com.torbevan.carphone.login.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** Test steps as a user takes them: the server replacement, SMS codes from its log, register and log in. */
public class Accounts {

	/**
	 * Phone number to the last code logged for it. publish runs on whichever thread writes the log
	 * record, while code() reads here on the test thread, hence the concurrent map.
	 */
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/**
	 * Read and set only inside the synchronized startServer, so the handler is added once however
	 * many test classes call it.
	 */
	private static boolean listening;
	/**
	 * Every controller that open builds, kept until closeMainScreens destroys and clears them.
	 */
	private static final List<ActivityController<MainFragmentActivity>> mainScreens = new ArrayList<>();

	public static synchronized void startServer() throws Exception {
		if (!listening)
			Logger.getLogger("stubserver").addHandler(new Handler() {
				public void publish(LogRecord r) {
					// A record such as "SMS code 123456 for 15808080011" stores "123456" under
					// "15808080011". A later code for the same phone replaces the earlier one.
					Matcher m = Pattern.compile("SMS code (\\d+) for (\\d+)").matcher(r.getMessage());
					if (m.find())
						codes.put(m.group(2), m.group(1));
				}

				public void flush() {
				}

				public void close() {
				}
			});
		listening = true;
		StubServer.start();
	}

	/** Registers and logs in with "remember password", then starts the app again: the splash opens the main screen. */
	public static MainFragmentActivity startWithStoredLogin(String phone) {
		// "Remember password" is ticked so the login is stored, and restart's splash then goes
		// straight to the main screen.
		login(register(phone, "secret1"), phone, "secret1", true);
		return restart();
	}

	/** Starts the app from its splash with the login it has stored; returns the main screen. */
	public static MainFragmentActivity restart() {
		// Must come before the splash, so the main screen it leads to can bind the service.
		provideTalkService();
		CarPhoneWelcomActivity splash = Robolectric.buildActivity(CarPhoneWelcomActivity.class).setup().get();
		// The splash opens its next screen only after a delay; advancing the clock by a second
		// lets it start that activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return open(shadowOf(splash).getNextStartedActivity());
	}

	/** Opens the main screen that an intent names. */
	public static MainFragmentActivity open(Intent main) {
		// setup takes the activity through create, start and resume. The controller is kept so
		// closeMainScreens can end it.
		mainScreens.add(Robolectric.buildActivity(MainFragmentActivity.class, main).setup());
		return mainScreens.get(mainScreens.size() - 1).get();
	}

	/** Closes the main screens a test opened, as leaving the app does (the car tab's client disconnects). */
	public static void closeMainScreens() {
		for (ActivityController<MainFragmentActivity> c : mainScreens)
			c.pause().stop().destroy();
		mainScreens.clear();
	}

	/** Lets bindService hand out the running TalkService, as Android does for the main screen. */
	public static void provideTalkService() {
		Application app = RuntimeEnvironment.getApplication();
		TalkService service = Robolectric.buildService(TalkService.class).create().get();
		// Registers the service's binder for TalkService's component, so any later bindService
		// call for it connects to this instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TalkService.class), service.onBind(null));
	}

	/** The last SMS code the server sent to the phone, once it has sent one. */
	public static String code(String phone) {
		// Waits up to Loop's 10 s. The code is removed once read, so a second request for the same
		// phone waits for a fresh code.
		Loop.until(() -> codes.containsKey(phone));
		return codes.remove(phone);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Text of the latest toast, big (ToastTool's view) or plain. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		// A toast with its own view is the big kind only if that view holds txt_context; otherwise
		// the plain toast text is used.
		TextView big = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.txt_context);
		return big != null ? big.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	public static void untilToast(String text) {
		// Written as text.equals(...) so the null that toast() returns before any toast just keeps
		// the wait going.
		Loop.until(() -> text.equals(toast()));
	}

	/** Asks for a code on the register screen, registers with it, and returns the login screen that opens. */
	public static LoginActivity register(String phone, String pwd) {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.login_edit_phone_number, phone);
		reg.findViewById(R.id.login_button_obtain_verify_code).performClick();
		// The code is fetched only after this toast appears.
		untilToast(reg.getString(R.string.send_msm_success));
		type(reg, R.id.login_edit_verify_code, code(phone));
		// For an 11-digit phone such as "15808080011" the name is "车主11". A phone shorter than 9
		// characters would throw here.
		type(reg, R.id.login_edit_name, "车主" + phone.substring(9));
		type(reg, R.id.login_edit_password, pwd);
		type(reg, R.id.login_edit_verify_password, pwd);
		reg.findViewById(R.id.login_submit).performClick();
		// Registration runs on other threads; the screen finishing marks its end, and the success
		// toast is checked only after that.
		Loop.until(reg::isFinishing);
		assertEquals(reg.getString(R.string.register_success), toast());
		// The login screen is built from the intent registration started, so it gets any extras
		// registration passed.
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
	}

	/** Logs in on the given login screen; returns the screen it opens. */
	public static Intent login(LoginActivity login, String phone, String pwd, boolean remember) {
		type(login, R.id.login_phone_edit, phone);
		type(login, R.id.login_password_edit, pwd);
		((CheckBox) login.findViewById(R.id.login_check)).setChecked(remember);
		login.findViewById(R.id.login_ok).performClick();
		// Same wait as registration: login is done when its screen finishes. The returned intent
		// is whatever it started, or null if it started nothing.
		Loop.until(login::isFinishing);
		return shadowOf(login).getNextStartedActivity();
	}
}
