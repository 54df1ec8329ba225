package com.torbevan.carphone.findmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyCarFragmentTest {

	private static final int MARKER = 0xFF43A047;

	private static int centrePixel(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
	}

	private static LatLng centre(MapView map) throws Exception {
		Field f = BaiduMap.class.getDeclaredField("center");
		f.setAccessible(true);
		return (LatLng) f.get(map.getMap());
	}

	/** The row's plate, and whether its logo is in colour. */
	private static String row(ListView list, int i) {
		View row = list.getChildAt(i);
		int c = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.headImg)).getDrawable()).getBitmap().getPixel(24, 24);
		boolean colour = Color.red(c) != Color.blue(c);
		return ((TextView) row.findViewById(R.id.nameTview)).getText() + (colour ? " colour" : " grey");
	}

	@Test
	public void boundCarsShowAsMarkersAndRowsAndARowTapCentresTheMap() throws Exception {
		State state = StubServer.start();
		MainScreen.bindCar(state, 9101, "car-9101-a", "京A12345", 39.915119, 116.403963, true);
		MainScreen.bindCar(state, 9101, "car-9101-b", "沪B67890", 31.240018, 121.490317, false);
		ActivityController<MainFragmentActivity> screen = MainScreen.open("13900009101", 9101);
		ListView list = screen.get().findViewById(R.id.my_right_terminal_list);
		MapView map = screen.get().findViewById(R.id.bmapView);
		Loop.until(() -> list.getChildCount() == 2 && row(list, 0).endsWith("colour"));
		assertEquals("京A12345 colour", row(list, 0));
		assertEquals("沪B67890 grey", row(list, 1));

		for (int i : new int[] { 1, 0 }) {
			Thread.sleep(510);
			list.performItemClick(list.getChildAt(i), i, 0);
			LatLng car = new LatLng(i == 0 ? 39.915119 : 31.240018, i == 0 ? 116.403963 : 121.490317);
			assertEquals(car.latitude, centre(map).latitude, 1e-9);
			assertEquals(car.longitude, centre(map).longitude, 1e-9);
			assertEquals(MARKER, centrePixel(map));
		}
		screen.destroy();
	}

	@Test
	public void aUserWithoutATerminalIsToldToBindOne() throws Exception {
		StubServer.start();
		ActivityController<MainFragmentActivity> screen = MainScreen.open("13900009102", 9102);
		Loop.until(() -> MainScreen.toasts().contains("你没有任何车机终端,请到车机绑定!"));
		assertNotEquals(MARKER, centrePixel(screen.get().findViewById(R.id.bmapView)));
		screen.destroy();
	}
}
