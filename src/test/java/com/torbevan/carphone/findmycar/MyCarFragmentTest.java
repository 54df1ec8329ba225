/*
 * Tests the find-my-car tab against the stub server's car data. Cars are bound to a fresh user
 * with MainScreen.bindCar before the screen opens. The tests then read the terminal list rows,
 * count markers in a drawing of the map view, and read the map's centre and info window by
 * reflection. Tapping a row must centre the map on that car, and tapping the centred car must open
 * its info window. Each test's main screens are closed afterwards.
 */
package com.torbevan.carphone.findmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.torbevan.carphone.Accounts;
import com.torbevan.carphone.Loop;
import com.torbevan.carphone.MainFragmentActivity;
import com.torbevan.carphone.MainScreen;
import com.torbevan.carphone.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The find-my-car tab, the main screen's first, against the car server of the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MyCarFragmentTest {

	/** The car markers the map draws (Robolectric's description of the drawing). */
	private static int markersDrawn(View map) {
		Bitmap b = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(b));
		// Robolectric records drawing calls in the bitmap's description, so counting
		// "drawable/location_marker" counts drawn markers. A limit of -1 keeps trailing empty
		// pieces, so a match at the very end still counts. For example, two matches split the text
		// into 3 pieces, giving 2.
		return shadowOf(b).getDescription().split("drawable/location_marker", -1).length - 1;
	}

	/** A field of the map stand-in's state (centre, info window). */
	private static Object map(MapView map, String field) throws Exception {
		// Read by reflection on BaiduMap's declared fields; a wrong field name throws
		// NoSuchFieldException.
		Field f = BaiduMap.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(map.getMap());
	}

	/** The row's plate, and whether its car logo is in colour or greyed. */
	private static String row(ListView list, int i) {
		View row = list.getChildAt(i);
		Bitmap logo = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.headImg)).getDrawable()).getBitmap();
		return ((TextView) row.findViewById(R.id.nameTview)).getText()
				+ (shadowOf(logo).getDescription().contains("ColorMatrixColorFilter") ? " grey" : " colour");
	}

	@After
	public void close() {
		Accounts.closeMainScreens();
	}

	@Test
	public void boundCarsShowAsMarkersAndRowsAndARowTapCentresTheMap() throws Exception {
		State.User u = MainScreen.user("13900009101");
		double[][] at = { { 39.915119, 116.403963 }, { 31.240018, 121.490317 } };
		// Only the first car is registered on the event server, so only its row should end up in
		// colour.
		MainScreen.bindCar(u.id, "car-9101-a", "京A12345", at[0][0], at[0][1], true);
		MainScreen.bindCar(u.id, "car-9101-b", "沪B67890", at[1][0], at[1][1], false);
		MainFragmentActivity screen = MainScreen.open(u);
		ListView list = screen.findViewById(R.id.my_right_terminal_list);
		MapView map = screen.findViewById(R.id.bmapView);
		// The online state comes in asynchronously after the rows appear, so the wait also
		// requires the first logo to turn colour.
		Loop.until(() -> list.getChildCount() == 2 && row(list, 0).endsWith("colour"));
		assertEquals("京A12345 colour", row(list, 0));
		assertEquals("沪B67890 grey", row(list, 1));
		assertEquals(2, markersDrawn(map));

		// Tapping row 1 first moves the centre away from where it would be anyway. Ending on row 0
		// leaves the online car in the middle for the tap below.
		for (int i : new int[] { 1, 0 }) {
			Thread.sleep(510); // the list ignores a tap within 500 ms of the last one
			list.performItemClick(list.getChildAt(i), i, 0);
			// Compares the centre's latitude and longitude with the bound position to within 1e-9
			// degrees.
			assertEquals(at[i][0], ((LatLng) map(map, "center")).latitude, 1e-9);
			assertEquals(at[i][1], ((LatLng) map(map, "center")).longitude, 1e-9);
		}
		// a tap on the car now in the middle shows its plate
		assertNull(map(map, "infoWindow"));
		long t = SystemClock.uptimeMillis();
		// Down and up at the same centre point 50 ms apart, which counts as a tap on the map view.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(map(map, "infoWindow"));
	}

	@Test
	public void aUserWithoutATerminalIsToldToBindOne() throws Exception {
		// The user has no bound terminal, so the screen should report that and show no cars.
		State.User u = MainScreen.user("13900009102");
		MainFragmentActivity screen = MainScreen.open(u);
		Loop.until(() -> ShadowToast.showedCustomToast("你没有任何车机终端,请到车机绑定!", R.id.txt_context));
		assertEquals(0, ((ListView) screen.findViewById(R.id.my_right_terminal_list)).getChildCount());
		// An empty list and no markers confirm nothing is drawn from an earlier test.
		assertEquals(0, markersDrawn(screen.findViewById(R.id.bmapView)));
	}
}
