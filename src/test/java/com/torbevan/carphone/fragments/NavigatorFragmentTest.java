/*
 * Drives the navigator tab through the real main screen under Robolectric, checking toasts, the
 * panel's visibility and the bottom button's label. Each test opens the screen for a fresh user
 * and switches to the tab. It then types searches, double-taps the map, swipes history rows and
 * sends places. Every helper reads the one activity field set by open, so open must run first. The
 * After hook closes all main screens so the next test starts with none. Toasts only count as
 * custom toasts that carry the txt_context view.
 */
package com.torbevan.carphone.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.carphone.Accounts;
import com.torbevan.carphone.Loop;
import com.torbevan.carphone.MainFragmentActivity;
import com.torbevan.carphone.MainScreen;
import com.torbevan.carphone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The navigator tab run from the main screen, with the map stand-in and the navigation server. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorFragmentTest {

	/**
	 * Set by open and read by every other helper; it stays null until open runs.
	 */
	private MainFragmentActivity main;

	private void open(State.User u) {
		main = MainScreen.open(u);
		// The bottom bar's navigator entry switches to the tab, so later lookups find the tab's
		// views in the same activity.
		click(R.id.fragment_bottom_navigator);
	}

	private void click(int id) {
		MainScreen.click(main.findViewById(id));
	}

	/** Leaves the tab and comes back to it. */
	private void reopen() {
		// Going to another tab and back is how the tests check that history and home outlast
		// leaving the tab.
		click(R.id.fragment_bottom_mycar);
		click(R.id.fragment_bottom_navigator);
	}

	private void search(String address) {
		((EditText) main.findViewById(R.id.navigator_edit_content)).setText(address);
		// The text is set before the find icon is tapped; an empty field only gives a prompt
		// toast, as the first test checks.
		click(R.id.navigator_img_find);
	}

	private void doubleTapMap() {
		View map = main.findViewById(R.id.navigator_bmapView);
		// All four events share down time t and step 50 ms apart (t, t+50, t+100, t+150), so both
		// taps fall inside Android's default double-tap timeout.
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++)
			map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], map.getWidth() / 2f, map.getHeight() / 2f, 0));
		// Runs what the gesture posted to the main looper, such as the detector's callbacks and
		// the toast, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView history() {
		return main.findViewById(R.id.navigator_swipemenulistview);
	}

	/** The addresses in the history list (below its pull-to-refresh header). */
	private List<String> places() {
		List<String> addresses = new ArrayList<String>();
		// Starts at 1 because child 0 is the header; with two saved places getChildCount is 3 and
		// children 1 and 2 are read. Only laid-out rows are children, so rows scrolled out of view
		// would be missed.
		for (int i = 1; i < history().getChildCount(); i++)
			addresses.add(((TextView) history().getChildAt(i).findViewById(R.id.navigator_list_item_text_addr)).getText().toString());
		return addresses;
	}

	private boolean panelShown() {
		// isShown is false when the view or any ancestor is hidden, so this follows the panel's
		// container too.
		return main.findViewById(R.id.navigator_main).isShown();
	}

	private static boolean toasted(String text) {
		return ShadowToast.showedCustomToast(text, R.id.txt_context);
	}

	private String bottom() {
		return ((Button) main.findViewById(R.id.navigator_btn_bottom)).getText().toString();
	}

	@After
	public void close() {
		// Runs even after a failed test, so a screen left open can't leak into the next one.
		Accounts.closeMainScreens();
	}

	@Test
	public void searchedAndDoubleTappedPlacesGoIntoTheHistoryAndSurviveReopening() throws Exception {
		// Each test has its own phone number, so history and home saved by one test can't appear
		// in another.
		open(MainScreen.user("13900009201"));
		search("");
		assertTrue(toasted("请输入地名!"));
		search("火星基地");
		assertTrue(toasted("没有检索到结果!"));
		assertTrue(panelShown());

		// The maps icon shows the map before the double tap, and the toast names the picked place.
		click(R.id.navigator_img_maps);
		doubleTapMap();
		assertTrue(toasted("选取的地点是：北京市东城区天安门"));
		// Here the bottom button accepts the picked place; after the next search the panel hides
		// and the same button brings it back.
		click(R.id.navigator_btn_bottom);
		search("中关村");
		assertTrue(!panelShown());
		click(R.id.navigator_btn_bottom);
		assertTrue(panelShown());
		reopen();
		// The double-tapped place comes before the searched one, in the order they were chosen.
		assertEquals(Arrays.asList("北京市东城区天安门", "北京市海淀区中关村"), places());

		// with a finger: a tap selects a row; a swipe left opens a row's delete part, and a tap there deletes it
		MainScreen.finger(history(), 2, 100, 0);
		assertTrue(history().getChildAt(2).findViewById(R.id.navigator_list_item_text_addr).isSelected());
		MainScreen.finger(history(), 1, 200, -60);
		assertEquals(80, history().getChildAt(1).getScrollX());
		// The tap 40 px inside the right edge lands on row 1's opened delete part, so only the
		// second place is left after reopening.
		MainScreen.finger(history(), 1, history().getWidth() - 40, 0);
		reopen();
		assertEquals(Arrays.asList("北京市海淀区中关村"), places());
		// Choosing go-where on the remaining row hides the panel and turns the bottom button into
		// start navigation.
		MainScreen.click(history().getChildAt(1).findViewById(R.id.navigator_list_item_btn_gowhere));
		assertTrue(!panelShown());
		assertEquals(main.getString(R.string.startnavigator), bottom());
	}

	@Test
	public void homeIsSavedOnFirstUseThenNavigatedToAndALongPressClearsIt() throws Exception {
		open(MainScreen.user("13900009202"));
		// With no home saved yet, the home icon puts the bottom button into save mode.
		click(R.id.navigator_img_home);
		assertEquals(main.getString(R.string.navigator_save), bottom());
		click(R.id.navigator_btn_bottom);
		// Saving before any place is picked only prompts for a double tap.
		assertTrue(toasted("请双击选取地点!"));
		doubleTapMap();
		click(R.id.navigator_btn_bottom);
		assertTrue(panelShown());
		reopen();
		View home = main.findViewById(R.id.navigator_img_home);
		// A saved home shows as this background, compared by resource id through the shadow.
		assertEquals(R.drawable.navigation_home_location, shadowOf(home.getBackground()).getCreatedFromResId());
		click(R.id.navigator_img_home);
		assertEquals(main.getString(R.string.startnavigator), bottom());
		click(R.id.navigator_btn_bottom);
		// Sending goes through the navigation server off the main thread, so the toast is polled
		// for.
		Loop.until(() -> toasted("导航命令已发送!"));

		// performLongClick returns true only if a long-click listener took it; after reopening,
		// home is back in save mode.
		assertTrue(home.performLongClick());
		reopen();
		click(R.id.navigator_img_home);
		assertEquals(main.getString(R.string.navigator_save), bottom());
	}

	@Test
	public void sendingAPlaceAnswersForAnOnlineAnOfflineAndNoCar() throws Exception {
		// Indexes match the loop: 0 is an online car, 1 a bound car that is offline, 2 no car at
		// all.
		String[] answers = { "导航成功!", "当前车机没有在线，导航信息已暂存服务器!", "你当前没有终端，导航失败!" };
		for (int i = 0; i < 3; i++) {
			State.User u = MainScreen.user("1390000921" + i);
			if (i < 2)
				MainScreen.bindCar(u.id, "car-" + u.phone, "浙A0000" + i, 30.25, 120.15, i == 0);
			open(u);
			search("外滩");
			click(R.id.navigator_btn_bottom);
			String answer = answers[i];
			// answers[i] is copied to a local because the lambda can only capture effectively
			// final variables, and i changes.
			Loop.until(() -> toasted(answer));
		}
	}
}
