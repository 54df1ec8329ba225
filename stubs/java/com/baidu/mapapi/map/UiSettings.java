// Stand-in for the Baidu map SDK: the map's gestures; the plain map has no compass and neither
// rotates nor tilts, so only the zoom gesture (a double tap zooms in) can be turned off.
package com.baidu.mapapi.map;

public class UiSettings {

	boolean zoomGesturesEnabled = true;

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}

	public boolean isZoomGesturesEnabled() {
		return zoomGesturesEnabled;
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
	}
}
