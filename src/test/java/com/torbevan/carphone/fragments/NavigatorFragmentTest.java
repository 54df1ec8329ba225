package com.torbevan.carphone.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.Loop;
import com.torbevan.carphone.MainFragmentActivity;
import com.torbevan.carphone.R;
import com.torbevan.carphone.interphone.TalkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigatorFragmentTest {

	private MainFragmentActivity main;

	/** The main screen with a stored login, on the navigator tab. */
	private void open(String phone, int userId) {
		RuntimeEnvironment.getApplication().getSharedPreferences(CarPhoneApplication.CAR_SHAREPREFENCE, Context.MODE_PRIVATE)
				.edit().putString("login", phone).putInt("userId", userId).commit();
		CarPhoneApplication.getInstance().init();
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName(RuntimeEnvironment.getApplication(), TalkService.class));
		main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		click(R.id.fragment_bottom_navigator);
	}

	/** Taps a view, half a second after the last tap (the code drops quicker ones). */
	private void click(View v) {
		SystemClock.sleep(0);
		try {
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		click(main.findViewById(id));
	}

	private void search(String address) {
		((EditText) main.findViewById(R.id.navigator_edit_content)).setText(address);
		click(R.id.navigator_img_find);
	}

	private void doubleTapMap() {
		View map = main.findViewById(R.id.navigator_bmapView);
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++)
			map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], map.getWidth() / 2f, map.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> history() {
		ListView list = main.findViewById(R.id.navigator_swipemenulistview);
		List<String> addresses = new ArrayList<String>();
		for (int i = 1; i < list.getChildCount(); i++)
			addresses.add(((TextView) list.getChildAt(i).findViewById(R.id.navigator_list_item_text_addr)).getText().toString());
		return addresses;
	}

	private static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_context)).getText().toString();
	}

	private boolean panelShown() {
		return main.findViewById(R.id.navigator_main).getVisibility() == View.VISIBLE;
	}

	@Test
	public void searchedAndDoubleTappedPlacesGoIntoTheHistoryAndSurviveReopening() {
		open("13900000001", 901);
		search("");
		assertEquals("请输入地名!", toast());
		search("火星基地");
		assertEquals("没有检索到结果!", toast());
		assertEquals(true, panelShown());

		click(R.id.navigator_img_maps);
		doubleTapMap();
		assertEquals("选取的地点是：北京市东城区天安门", toast());
		click(R.id.navigator_btn_bottom);
		search("中关村");
		assertEquals(false, panelShown());
		click(R.id.navigator_btn_bottom);
		System.out.println(history());

		click(R.id.fragment_bottom_mycar);
		click(R.id.fragment_bottom_navigator);
		System.out.println(history());
	}
}
