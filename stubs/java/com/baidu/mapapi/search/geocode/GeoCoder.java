// Stand-in for the Baidu geocoding SDK: answers from the named places in stubs/places.txt
// (address;latitude;longitude a line), on the main looper. An address finds the first place whose
// address contains it; a point finds the nearest place.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	public void geocode(GeoCodeOption option) {
		GeoCodeResult found = new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, null);
		for (String[] place : places())
			if (place[0].contains(option.address)) {
				found = new GeoCodeResult(ERRORNO.NO_ERROR, place[0], position(place));
				break;
			}
		final GeoCodeResult result = found;
		handler.post(() -> {
			if (listener != null)
				listener.onGetGeoCodeResult(result);
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		ReverseGeoCodeResult found = new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, null);
		double nearest = Double.MAX_VALUE;
		for (String[] place : places()) {
			LatLng p = position(place);
			double dLat = p.latitude - option.location.latitude;
			double dLng = (p.longitude - option.location.longitude) * Math.cos(Math.toRadians(p.latitude));
			if (dLat * dLat + dLng * dLng < nearest) {
				nearest = dLat * dLat + dLng * dLng;
				found = new ReverseGeoCodeResult(ERRORNO.NO_ERROR, place[0], p);
			}
		}
		final ReverseGeoCodeResult result = found;
		handler.post(() -> {
			if (listener != null)
				listener.onGetReverseGeoCodeResult(result);
		});
	}

	private static List<String[]> places() {
		List<String[]> places = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(Paths.get("stubs/places.txt")))
				if (!line.isEmpty() && !line.startsWith("#"))
					places.add(line.split(";"));
		} catch (IOException e) {
			// A missing places file throws here, on the caller's thread; the SDK reports failures
			// to the listener through the result's error.
			throw new UncheckedIOException(e);
		}
		return places;
	}

	private static LatLng position(String[] place) {
		return new LatLng(Double.parseDouble(place[1]), Double.parseDouble(place[2]));
	}
}
