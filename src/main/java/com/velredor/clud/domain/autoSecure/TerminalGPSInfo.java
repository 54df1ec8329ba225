/*
 * Carries a terminal's identity and position as plain fields set and read through accessors, with
 * no validation or derived values.
 */
package com.velredor.clud.domain.autoSecure;

import com.velredor.clud.domain.BaseCodecObject;

/**
 * 终端GPS信息（导航目标及车辆位置）
 */
public class TerminalGPSInfo extends BaseCodecObject {

	private static final long serialVersionUID = -2368305912671453061L;

	/**
	 * Protected, so subclasses read and write these fields directly without the accessors.
	 */
	protected int userId;
	protected String terminalSN;
	/**
	 * Primitives default to 0 and the strings to null until set, so an unset position reads as 0,
	 * 0.
	 */
	protected double longitude;
	protected double latitude;
	protected double direction;
	protected String location;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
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

	public double getDirection() {
		return direction;
	}

	public void setDirection(double direction) {
		this.direction = direction;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
