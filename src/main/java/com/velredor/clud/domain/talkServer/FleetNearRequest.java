/*
 * Request carrying a request id, a member id and a longitude and latitude, set through plain
 * accessors with no range checks.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

/**
 * 附近车队请求
 */
public class FleetNearRequest extends BaseCodecObject {
	private static final long serialVersionUID = 8853046911728164250L;

	private long requestId;
	/**
	 * An Integer, so null when unset; the coordinates are primitives that default to 0.
	 */
	private Integer memberId;
	private double longitude;
	private double latitude;

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public Integer getMemberId() {
		return memberId;
	}

	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

}
