/*
 * Runs the intercom tab as a user would against the stub server. Other parties, such as a group
 * owner, act through direct HTTP calls with api. account creates a user, logs in on terminal "sn"
 * + phone and binds that terminal. mainScreen stores that login and opens the main screen through
 * the splash. The list helpers wait on the group list, treating position 0 as its pull-to-refresh
 * header so group i is list position i + 1. Toasts are cleared after each one is matched, so every
 * wait looks for a new toast. The tests cover creating and dissolving a group, finding and joining
 * one, and staying on the list when a request fails.
 */
package com.torbevan.carphone.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.torbevan.carphone.Accounts;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.CarPhoneWelcomActivity;
import com.torbevan.carphone.Loop;
import com.torbevan.carphone.MainFragmentActivity;
import com.torbevan.carphone.MainScreen;
import com.torbevan.carphone.R;
import com.torbevan.carphone.bean.LoginBean;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;

import stubserver.State;
import stubserver.StubServer;

/** The intercom tab run from the main screen against the stub server, as a user would. */
@RunWith(RobolectricTestRunner.class)
public class InterCarPhoneFragmentTest {

	/**
	 * Shared with the server's threads and locked when users are added. Reassigned when the last
	 * test restarts the server.
	 */
	private static State state;
	private MainFragmentActivity main;

	@BeforeClass
	public static void server() throws Exception {
		state = StubServer.start();
	}

	public static JSONObject api(String path) throws Exception {
		// Fetches the path under the cloud base URL and parses the body as UTF-8 JSON. A non-JSON
		// body throws JSONException.
		try (InputStream in = new URL("http://cloud.vendor.example/clud/" + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** An account for phone on the server with terminal "sn" + phone bound to it; returns the login answer (userId, accessToken). */
	public static JSONObject account(String phone) throws Exception {
		// The same serial that mainScreen puts in CarPhoneApplication.uuid, so this device counts
		// as the bound terminal.
		String sn = "sn" + phone;
		synchronized (state) {
			state.addUser(phone, "pw1234", "n" + phone.substring(7));
		}
		// The terminal login gives the userId that the binding call needs.
		int userId = api("login/terminal?userName=" + phone + "&userPwd=pw1234&terminalSN=" + sn).getInt("userId");
		// Callers read accessToken and userId from this answer.
		return api("reg/phoneBinding?terminalName=t&userId=" + userId + "&terminalSN=" + sn);
	}

	/** This device with a stored login for phone: the splash opens the main screen, which binds TalkService. */
	public static MainFragmentActivity mainScreen(String phone) throws Exception {
		JSONObject login = account(phone);
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(CarPhoneApplication.CAR_SHAREPREFENCE, Context.MODE_PRIVATE).edit().putString("login", phone)
				.putString("accessToken", login.getString("accessToken")).putString("nickName", "n" + phone.substring(7))
				.putInt("userId", login.getInt("userId")).commit();
		CarPhoneApplication.uuid = "sn" + phone;
		Accounts.provideTalkService();
		CarPhoneWelcomActivity splash = Robolectric.buildActivity(CarPhoneWelcomActivity.class).setup().get();
		// Lets the splash's delayed hand-off to the main screen happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return Robolectric.buildActivity(MainFragmentActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	/** The main screen as mainScreen opens it, then the intercom tab. */
	private void intercomTab(String phone) throws Exception {
		main = mainScreen(phone);
		click(R.id.fragment_bottom_interphone);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.group_layout_listview);
	}

	/** Waits for the group list to show n groups (below its pull-to-refresh header). */
	private void groups(int n) {
		// getCount includes the header row, so n groups means n + 1. The list is null or hidden
		// until the tab is laid out and showing.
		Loop.until(() -> list() != null && list().isShown() && list().getCount() == n + 1);
	}

	private String row(int position, int id) {
		// Asks the adapter for a fresh row at position + 1, skipping the header, so the text is
		// read even for rows not on screen.
		View row = list().getAdapter().getView(position + 1, null, list());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Waits for the list to show the group named name (other tests' groups may be near too); returns its row. */
	private int rowOf(String name) {
		// An array holds the index because the lambda can only capture effectively final
		// variables. If several rows match, the last one wins.
		int[] at = { -1 };
		Loop.until(() -> {
			// Positions 0 to getCount() - 2 are groups; row() adds one to skip the header.
			for (int i = 0; list() != null && list().isShown() && i < list().getCount() - 1; i++)
				if (name.equals(row(i, R.id.group_item_name)))
					at[0] = i;
			return at[0] >= 0;
		});
		return at[0];
	}

	/** Waits for a toast with text, then forgets the toasts shown so far. */
	public static void toast(String text) {
		Loop.until(() -> ShadowToast.showedCustomToast(text, R.id.txt_context));
		// Clearing the record means the next wait cannot be satisfied by a toast that has already
		// been matched.
		ShadowToast.reset();
	}

	private static void type(Dialog dialog, String text) {
		((EditText) dialog.findViewById(R.id.dialog_text_groupNameEdt)).setText(text);
		// The create and find-by-number dialogs share this layout, so the same button submits
		// both.
		dialog.findViewById(R.id.createBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens row position of the list as the talk screen, then leaves the group through the title and its confirm dialog. */
	private void leaveAfterConfirm(int position, int action, int affirm) throws Exception {
		// A tap with dx 0 at x = 100 on child position + 1, which assumes the header is child 0
		// and the list is not scrolled.
		MainScreen.finger(list(), position + 1, 100, 0);
		TextView titleText = (TextView) main.findViewById(R.id.main_title_text_right);
		// Waits for the talk screen, whose right title reads the expected leave action.
		Loop.until(() -> titleText.isShown() && titleText.getText().toString().equals(main.getString(action)));
		Thread.sleep(500); // the title ignores a tap within 500 ms of the last one
		titleText.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Checks the confirm dialog asks the expected question before confirming.
		assertEquals(main.getString(affirm), ((TextView) confirm.findViewById(R.id.message)).getText().toString());
		confirm.findViewById(R.id.submitBtn).performClick();
	}

	@Test
	public void ownerCreatesAGroupSeesItAsOwnerAndDissolvesIt() throws Exception {
		intercomTab("13710100001");
		// A fresh account starts with no groups.
		groups(0);
		click(R.id.main_title_button_right);
		Dialog create = ShadowDialog.getLatestDialog();
		// Sends an empty name, then one with invalid characters, each with its own toast, before a
		// valid name. The dialog stays open until then.
		type(create, "");
		toast("请输入群名！");
		type(create, "bad name!");
		toast(main.getString(R.string.toast_invalid_input_msg));
		type(create, "车队一");
		// a new group is entered at once; back in the list it is mine to dissolve
		TextView titleText = (TextView) main.findViewById(R.id.main_title_text_right);
		Loop.until(() -> titleText.isShown() && titleText.getText().toString().equals(main.getString(R.string.name_btn_dissolve)));
		// A valid name closes the dialog.
		assertFalse(create.isShowing());
		// The left title button goes back from the talk screen to the group list.
		click(R.id.main_title_button_left);
		groups(1);
		assertEquals("车队一", row(0, R.id.group_item_name));
		assertEquals("n0001", row(0, R.id.group_item_creator));
		assertEquals(main.getString(R.string.name_btn_dissolve), row(0, R.id.group_item_btn_right));
		// a finger swiping the row left shows its button and does not enter the group
		Thread.sleep(500); // the list ignores a tap within 500 ms of the last one
		// Swipes row 1 (the first group) 60 px left from x = 200.
		MainScreen.finger(list(), 1, 200, -60);
		long end = System.currentTimeMillis() + 1500;
		// Runs the looper for 1.5 s, so a tap that entered the group by mistake would have had
		// time to leave the list.
		Loop.until(() -> System.currentTimeMillis() > end);
		assertTrue(list() != null && list().isShown());
		assertEquals(80, list().getChildAt(1).getScrollX());

		leaveAfterConfirm(0, R.string.name_btn_dissolve, R.string.msg_dissolve_group_affirm);
		toast(main.getString(R.string.dissolve_group_success));
		groups(0);
	}

	@Test
	public void memberFindsANearbyGroupAppliesAndAfterAcceptanceQuitsIt() throws Exception {
		// The owner exists only on the server. The account, the group and the later acceptance are
		// all made through HTTP.
		JSONObject owner = account("13710100002");
		String token = owner.getString("accessToken");
		int groupId = api("talk/createGroup?groupName=near0002&token=" + token).getJSONObject("groupInfo").getInt("id");

		intercomTab("13710100003");
		toast("当前没有群组，你可以创建我的群!");
		BDLocation here = CarPhoneApplication.getInstance().getGPS(); // the owner is here too
		// Makes the owner's nearby query from the device's own GPS position, before the device
		// asks for groups near it.
		api("talk/getNearbyGroup?latitude=" + here.getLatitude() + "&longitude=" + here.getLongitude() + "&memberId=" + owner.getInt("userId"));
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY); // a device writing decimals with a comma
		int nearby;
		// The finally restores the default locale even if the wait times out, so later tests run
		// with the usual decimal point.
		try {
			click(R.id.group_layout_listview_nearbygroup);
			nearby = rowOf("near0002");
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("n0002", row(nearby, R.id.group_item_creator));
		Thread.sleep(500); // the list ignores a tap within 500 ms of the last one
		// The row's view is passed as null; position nearby + 1 skips the header.
		list().performItemClick(null, nearby + 1, 0);
		toast(main.getString(R.string.apply_add_group_success));

		// find it by its number
		click(R.id.main_title_button_right);
		Dialog query = ShadowDialog.getLatestDialog();
		// A group number with no group gives the not-found toast. Then the real number is entered
		// in the same dialog.
		type(query, "999999");
		toast("群组不存在");
		Button askFor = (Button) query.findViewById(R.id.createBtn);
		type(query, "" + groupId);
		// The button turns into the ask-for button once the group is found; only then is its name
		// checked.
		Loop.until(() -> askFor.getText().toString().equals(main.getString(R.string.name_btn_askfor)));
		assertEquals("near0002", ((TextView) query.findViewById(R.id.dialog_text_group_02)).getText().toString());
		askFor.performClick();
		toast(main.getString(R.string.apply_add_group_success));

		// once the owner agrees, pulling my (empty) groups down shows it, mine to quit
		click(R.id.group_layout_listview_mygroup);
		// The owner has not yet accepted, so the device's own list is still empty.
		groups(0);
		// The owner accepts the device's user, read from LoginBean after login, through the API.
		assertTrue(api("talk/acceptJoin?groupId=" + groupId + "&memberId=" + LoginBean.userId + "&token=" + token).getBoolean("success"));
		long t = SystemClock.uptimeMillis();
		// A pull-down gesture sent straight to the list's onTouchEvent: down near the top at y =
		// 10, dragged to y = 400, released there, which refreshes the list.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			list().onTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		groups(1);
		assertEquals(main.getString(R.string.name_btn_quit), row(0, R.id.group_item_btn_right));

		leaveAfterConfirm(0, R.string.name_btn_quit, R.string.msg_exit_group_affirm);
		toast(main.getString(R.string.quit_group_success));
		groups(0);
	}

	@Test
	public void aGroupDissolvedMeanwhileOrAServerOutOfReachLeavesTheGroupListShown() throws Exception {
		intercomTab("13710100004");
		groups(0);
		// a group of mine, dissolved elsewhere before I tap it
		String token = "&token=" + LoginBean.accessToken;
		int groupId = api("talk/createGroup?groupName=gone0004" + token).getJSONObject("groupInfo").getInt("id");
		click(R.id.group_layout_listview_mygroup);
		groups(1);
		// Dissolved on the server after the list shows it, so the tap below reaches a group that
		// is gone.
		api("talk/dismissGroup?groupId=" + groupId + token);
		list().performItemClick(null, 1, 0);
		// The failure is reported, and the list reloads with no groups.
		toast("群组获取服务IP失败，请重试!");
		groups(0);

		// with the server out of reach the list comes back, empty, rather than a blank screen
		StubServer.stop();
		try {
			click(R.id.group_layout_listview_nearbygroup);
			toast("网络请求失败!");
			assertTrue(list().isShown());
		} finally {
			state = StubServer.start();
		}
	}
}
