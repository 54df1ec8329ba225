/*
 * Builds the nearby-groups request. Callers set longitude, latitude and memberId, generUrl writes
 * them into the query, and the reply is parsed into a NearbyListResponse that getResBean creates
 * once. The coordinate getters round through the shared DecimalFormat before the values reach the
 * URL.
 */
package com.torbevan.carphone.net.request;

import com.torbevan.carphone.net.BaseCommReq;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.response.NearbyListResponse;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NearbyListReq extends BaseCommReq {

	private String url = "http://cloud.vendor.example/clud/talk/getNearbyGroup";

	private NearbyListResponse nearbyListResponse;

	private double longitude;
	private double latitude;
	private int memberId;
	
	// rounds coordinates to at most six decimal places, written with a point whatever the device locale
	DecimalFormat df=new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
	
	@Override
	public String generUrl() {
		setTag("NearbyListReq");
		// The doubles are concatenated through Double.toString, so 116.0 is written as 116.0 and
		// magnitudes below 0.001 use exponent form, such as 5.0E-4. memberId is 0 if never set.
		String fixedUrl = url + "?longitude=" + getLongitude() + "&latitude="
				+ getLatitude() + "&memberId=" + getMemberId();
		return fixedUrl;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class getResClass() {
		return NearbyListResponse.class;
	}

	@Override
	public BaseResponse getResBean() {
		if (null == nearbyListResponse) {
			nearbyListResponse = new NearbyListResponse();
		}
		return nearbyListResponse;
	}

	public double getLongitude() {
		// Formats to at most six decimals, then parses the text back. For 116.4073968 the text is
		// 116.407397, which becomes the returned double. If parsing fails, the method returns 0.
		double d = 0;
		try {
			d = Double.parseDouble(df.format(longitude));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return d;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		// Applies the same rounding as getLongitude, here to latitude.
		double d = 0;
		try {
			d = Double.parseDouble(df.format(latitude));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return d;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

}
