package com.baidu.mapapi.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

	private final MapView view = new MapView(RuntimeEnvironment.getApplication());
	private final BaiduMap map = view.getMap();
	private final List<Object> heard = new ArrayList<Object>();

	@Test
	public void tapsReachTheMapListenersWithTheirPlace() {
		view.layout(0, 0, 400, 400);
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30, 120)));
		map.setOnMapDoubleClickListener(heard::add);
		map.setOnMarkerClickListener(heard::add);
		map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				heard.add(point);
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});
		Marker marker = map.addOverlay(new MarkerOptions().position(new LatLng(30, 120))
				.icon(BitmapDescriptorFactory.fromView(new View(view.getContext()))));
		marker.setExtraInfo(new Bundle());

		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, 200, 100);
		touch(t + 50, MotionEvent.ACTION_UP, 200, 100);
		touch(t + 150, MotionEvent.ACTION_DOWN, 200, 100);
		touch(t + 200, MotionEvent.ACTION_UP, 200, 100);
		assertEquals(1, heard.size());
		LatLng north = (LatLng) heard.get(0);
		assertTrue(north.latitude > 30);
		assertEquals(120, north.longitude, 1e-9);

		tap(200, 395);
		tap(200, 190);
		assertEquals(3, heard.size());
		assertTrue(((LatLng) heard.get(1)).latitude < 30);
		assertSame(marker, heard.get(2));
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, x, y);
		touch(t + 50, MotionEvent.ACTION_UP, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void touch(long time, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}
}
