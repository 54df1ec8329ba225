// Stand-in for the Baidu location SDK: while started, hands a fix to its listeners on the main
// looper every scan span. The position is the setting: system properties location.latitude,
// location.longitude and location.direction, else the same keys in stubs/location.properties.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private int scanSpan;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			BDLocation location = read();
			for (BDLocationListener listener : listeners)
				listener.onReceiveLocation(location);
			// As in the SDK, a span under one second asks for a single fix.
			if (scanSpan >= 1000)
				handler.postDelayed(this, scanSpan);
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		scanSpan = option.scanSpan;
	}

	public void start() {
		handler.removeCallbacks(fix);
		handler.post(fix);
	}

	public void stop() {
		handler.removeCallbacks(fix);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	private static BDLocation read() {
		Properties file = new Properties();
		try (Reader in = new FileReader("stubs/location.properties", StandardCharsets.UTF_8)) {
			file.load(in);
		} catch (IOException e) {
			// Without the file this throws on the main looper, even when system properties give
			// every value; the SDK would instead report a failed fix to the listeners through its
			// location type.
			throw new UncheckedIOException(e);
		}
		return new BDLocation(Double.parseDouble(setting(file, "latitude")),
				Double.parseDouble(setting(file, "longitude")), Float.parseFloat(setting(file, "direction")));
	}

	private static String setting(Properties file, String key) {
		return System.getProperty("location." + key, file.getProperty(key));
	}
}
