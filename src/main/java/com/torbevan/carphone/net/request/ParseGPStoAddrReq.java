/*
 * Builds a call to the Baidu map geocoder web service. generUrl combines ak with the coordinates
 * of a LatLng point and fixed output options. The reply is parsed into a ParseGPStoAddrResponse
 * created once by getResBean.
 */
package com.torbevan.carphone.net.request;

import com.baidu.mapapi.model.LatLng;
import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.ParseGPStoAddrResponse;

public class ParseGPStoAddrReq extends BaseCommReq {

	private String url = "http://api.map.baidu.com/geocoder/v2/";

	private ParseGPStoAddrResponse parseGPStoAddrResponse;

	private String ak;
	private LatLng point;
	
	@Override
	public String generUrl() {
		setTag("ParseGPStoAddrReq");
		// point is read directly, so setPoint must run before generUrl or a NullPointerException
		// follows. The location is written latitude first, then longitude.
		String fixedUrl = url + "?ak=" + getAk() + "&callback=renderReverse"
				+ "&location=" + point.latitude
				+ "," + point.longitude + "&output=json&pois=1";
		return fixedUrl;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return ParseGPStoAddrResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		if (null == parseGPStoAddrResponse) {
			parseGPStoAddrResponse = new ParseGPStoAddrResponse();
		}
		return parseGPStoAddrResponse;
	}

	public String getAk() {
		return ak;
	}

	public void setAk(String ak) {
		this.ak = ak;
	}

	public LatLng getPoint() {
		return point;
	}

	public void setPoint(LatLng point) {
		this.point = point;
	}

}
