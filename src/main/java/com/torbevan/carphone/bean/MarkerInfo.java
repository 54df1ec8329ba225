/*
 * Serializable record for one map marker. It holds a position (longitude, latitude, direction),
 * the terminal serial and online state, the vehicle's logo, number and series, and an image id.
 */
package com.torbevan.carphone.bean;

import java.io.Serializable;

public class MarkerInfo implements Serializable {
	/**
	 * Both names default to an empty string rather than null, so getNickName returns "" until a
	 * nickname is set.
	 */
	private String nickName = "";
	private String terminalName = "";
	
	/**
	 * Coordinates and direction default to 0.0, so a marker whose position was never set reports
	 * 0,0.
	 */
	private double longitude;
	private double latitude;
	private double direction;
	private String terminalSN;
	private boolean isOnline = false;
	
	private String carLogo;
	private String carNO;
	private String carSeries;
	
	private int imgId;
	
	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape.
	 * Changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -758459502806858414L;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getNickName() {
		return nickName;
	}
	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setDirection(double direction) {
		this.direction = direction;
	}

	public double getDirection() {
		return direction;
	}

	public void setTerminalSN(String terminalSN) {
		this.terminalSN = terminalSN;
	}

	public String getTerminalSN() {
		return terminalSN;
	}

	public String getCarLogo() {
		return carLogo;
	}

	public void setCarLogo(String carLogo) {
		this.carLogo = carLogo;
	}

	public String getCarNO() {
		return carNO;
	}

	public void setCarNO(String carNO) {
		this.carNO = carNO;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getCarSeries() {
		return carSeries;
	}

	public void setCarSeries(String carSeries) {
		this.carSeries = carSeries;
	}

	
  
}
