// Stand-in for the Baidu map SDK: the state of a MapView (centre, zoom, markers, info window, this
// device's position) and its listeners, which the view calls from its own touch handling.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	// The SDK's start: Beijing at zoom 12.
	LatLng center = new LatLng(39.915, 116.404);
	float zoom = 12;
	InfoWindow infoWindow;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	MyLocationConfiguration myLocationConfiguration;

	OnMapClickListener mapClickListener;
	OnMarkerClickListener markerClickListener;
	OnMyLocationClickListener myLocationClickListener;
	OnMapDoubleClickListener mapDoubleClickListener;
	OnMapTouchListener mapTouchListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/** The stand-in draws one plain map whatever the type. */
	public void setMapType(int type) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null)
			center = update.target;
		if (update.zoom != null)
			zoom = update.zoom;
		view.postInvalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// This jumps straight to the new status; the SDK moves the map there in an animation.
		setMapStatus(update);
	}

	/** Removes the markers and the info window. */
	public void clear() {
		markers.clear();
		infoWindow = null;
		view.postInvalidate();
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		markers.sort(Comparator.comparingInt(m -> m.options.zIndex));
		view.postInvalidate();
		return marker;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		follow();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		follow();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		follow();
	}

	boolean showsMyLocation() {
		return myLocationEnabled && myLocationData != null && myLocationConfiguration != null;
	}

	private void follow() {
		if (showsMyLocation() && myLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING)
			center = myLocationData.position;
		view.postInvalidate();
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.postInvalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.postInvalidate();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		myLocationClickListener = listener;
	}

	public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
		mapDoubleClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}
}
