package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationClientTest {

	@After
	public void clearSetting() {
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		System.clearProperty("location.direction");
	}

	@Test
	public void fixesComeFromTheSettingEveryScanSpanUntilStopped() {
		System.setProperty("location.latitude", "31.24");
		System.setProperty("location.longitude", "121.49");
		System.setProperty("location.direction", "45");
		List<BDLocation> fixes = new ArrayList<BDLocation>();
		LocationClient client = new LocationClient(RuntimeEnvironment.getApplication());
		client.registerLocationListener(location -> {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			fixes.add(location);
		});
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(2000);
		client.setLocOption(option);
		client.start();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idle();
		assertEquals(1, fixes.size());
		assertEquals(31.24, fixes.get(0).getLatitude(), 1e-9);
		assertEquals(121.49, fixes.get(0).getLongitude(), 1e-9);
		assertEquals(45f, fixes.get(0).getDirection(), 1e-6);

		System.setProperty("location.latitude", "31.25");
		looper.idleFor(Duration.ofMillis(1999));
		assertEquals(1, fixes.size());
		looper.idleFor(Duration.ofMillis(1));
		assertEquals(2, fixes.size());
		assertEquals(31.25, fixes.get(1).getLatitude(), 1e-9);

		client.stop();
		looper.idleFor(Duration.ofSeconds(10));
		assertEquals(2, fixes.size());
	}
}
