package com.torbevan.carphone.findmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.torbevan.carphone.Loop;
import com.torbevan.carphone.MainFragmentActivity;
import com.torbevan.carphone.MainScreen;
import com.torbevan.carphone.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The find-my-car tab, the main screen's first, against the car server of the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MyCarFragmentTest {

	/** the colour of the car marker (location_marker) */
	private static final int MARKER = 0xFF43A047;
	/** the colour of the plate label (popwindow_bg) */
	private static final int LABEL = 0xFF455A64;

	/** The colour that the view shows dy pixels below its centre. */
	private static int centrePixel(View v, int dy) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(v.getWidth() / 2, v.getHeight() / 2 + dy);
	}

	private static LatLng centre(MapView map) throws Exception {
		Field f = BaiduMap.class.getDeclaredField("center");
		f.setAccessible(true);
		return (LatLng) f.get(map.getMap());
	}

	/** The row's plate, and whether its car logo is in colour or grey. */
	private static String row(ListView list, int i) {
		View row = list.getChildAt(i);
		int c = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.headImg)).getDrawable()).getBitmap().getPixel(24, 24);
		return ((TextView) row.findViewById(R.id.nameTview)).getText() + (Color.red(c) != Color.blue(c) ? " colour" : " grey");
	}

	@Test
	public void boundCarsShowAsMarkersAndRowsAndARowTapCentresTheMap() throws Exception {
		State.User u = MainScreen.user("13900009101");
		double[][] at = { { 39.915119, 116.403963 }, { 31.240018, 121.490317 } };
		MainScreen.bindCar(u.id, "car-9101-a", "京A12345", at[0][0], at[0][1], true);
		MainScreen.bindCar(u.id, "car-9101-b", "沪B67890", at[1][0], at[1][1], false);
		ActivityController<MainFragmentActivity> screen = MainScreen.open(u.phone, u.id);
		ListView list = screen.get().findViewById(R.id.my_right_terminal_list);
		MapView map = screen.get().findViewById(R.id.bmapView);
		Loop.until(() -> list.getChildCount() == 2 && row(list, 0).endsWith("colour"));
		assertEquals("京A12345 colour", row(list, 0));
		assertEquals("沪B67890 grey", row(list, 1));

		for (int i : new int[] { 1, 0 }) {
			Thread.sleep(510); // the list ignores a tap within 500 ms of the last one
			list.performItemClick(list.getChildAt(i), i, 0);
			assertEquals(at[i][0], centre(map).latitude, 1e-9);
			assertEquals(at[i][1], centre(map).longitude, 1e-9);
			assertEquals(MARKER, centrePixel(map, 0));
		}
		// a tap on the marker shows the car's plate above it (on popwindow_bg)
		assertNotEquals(LABEL, centrePixel(map, -38));
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(LABEL, centrePixel(map, -38));
		screen.destroy();
	}

	@Test
	public void aUserWithoutATerminalIsToldToBindOne() throws Exception {
		State.User u = MainScreen.user("13900009102");
		ActivityController<MainFragmentActivity> screen = MainScreen.open(u.phone, u.id);
		Loop.until(() -> ShadowToast.showedCustomToast("你没有任何车机终端,请到车机绑定!", R.id.txt_context));
		assertEquals(0, ((ListView) screen.get().findViewById(R.id.my_right_terminal_list)).getChildCount());
		assertNotEquals(MARKER, centrePixel(screen.get().findViewById(R.id.bmapView), 0));
		screen.destroy();
	}
}
