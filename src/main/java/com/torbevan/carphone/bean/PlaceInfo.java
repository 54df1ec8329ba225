/*
 * Serializable value for a place on the map. compareTo orders places by address text alone, while
 * equals and hashCode use the address together with both coordinates; needSave takes part in
 * neither.
 */
package com.torbevan.carphone.bean;

import java.io.Serializable;

/**
 * A place picked on the navigator map or found by address. BufferStore keeps lists of them, sorted
 * by address and without repeats of the same place.
 */
public class PlaceInfo implements Serializable, Comparable<PlaceInfo> {

	private static final long serialVersionUID = 1L;

	private String address;
	private double latitude;
	private double longitude;
	private boolean needSave;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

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

	public boolean isNeedSave() {
		return needSave;
	}

	public void setNeedSave(boolean needSave) {
		this.needSave = needSave;
	}

	@Override
	public int compareTo(PlaceInfo another) {
		// String.valueOf turns a null address into the text "null", so sorting never throws; two
		// places with the same address but different coordinates sort as equal even though equals
		// says they differ.
		return String.valueOf(address).compareTo(String.valueOf(another.address));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PlaceInfo))
			return false;
		PlaceInfo p = (PlaceInfo) o;
		// Coordinates must match exactly with ==, so the same spot with differently rounded
		// coordinates counts as a different place.
		return String.valueOf(address).equals(String.valueOf(p.address)) && latitude == p.latitude
				&& longitude == p.longitude;
	}

	@Override
	public int hashCode() {
		// Built from the same three values as equals, as HashSet and HashMap require.
		return String.valueOf(address).hashCode() ^ Double.valueOf(latitude).hashCode()
				^ Double.valueOf(longitude).hashCode();
	}
}
