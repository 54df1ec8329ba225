// Stand-in for the Baidu map SDK: this device's position as the map shows it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MyLocationData {

	final LatLng position;
	final float direction;

	private MyLocationData(LatLng position, float direction) {
		this.position = position;
		this.direction = direction;
	}

	public static class Builder {

		private double latitude;
		private double longitude;
		private float direction;

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(new LatLng(latitude, longitude), direction);
		}
	}
}
