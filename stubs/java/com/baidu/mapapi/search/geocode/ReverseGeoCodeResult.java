// Stand-in for the Baidu geocoding SDK: the place nearest a point, or the error.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult extends GeoCodeResult {

	ReverseGeoCodeResult(ERRORNO error, String address, LatLng location) {
		super(error, address, location);
	}
}
