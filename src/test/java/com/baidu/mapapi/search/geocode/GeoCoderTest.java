package com.baidu.mapapi.search.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeoCoderTest {

	@Test
	public void answersFromTheListedPlacesOnTheMainLooper() {
		List<SearchResult> results = new ArrayList<SearchResult>();
		GeoCoder coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				results.add(result);
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				results.add(result);
			}
		});
		coder.geocode(new GeoCodeOption().city("").address("上海市黄浦区外滩"));
		coder.geocode(new GeoCodeOption().city("").address("火星基地"));
		coder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(39.97, 116.34)));
		assertTrue(results.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();

		GeoCodeResult found = (GeoCodeResult) results.get(0);
		assertEquals(SearchResult.ERRORNO.NO_ERROR, found.error);
		assertEquals(31.240018, found.getLocation().latitude, 1e-9);
		assertEquals(121.490317, found.getLocation().longitude, 1e-9);
		assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, results.get(1).error);
		ReverseGeoCodeResult named = (ReverseGeoCodeResult) results.get(2);
		assertEquals(SearchResult.ERRORNO.NO_ERROR, named.error);
		assertEquals("北京市海淀区中关村", named.getAddress());
	}
}
