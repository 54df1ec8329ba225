// Stand-in for the Baidu geocoding SDK: an address to look up (the places list names whole addresses,
// so the city is not needed).
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	String address;

	public GeoCodeOption city(String city) {
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
