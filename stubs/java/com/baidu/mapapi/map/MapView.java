// Stand-in for the Baidu map SDK's map view: a plain view on which the map's markers, info window
// and this device's position are drawn with their images over a plain ground, projected linearly
// (256 * 2^zoom pixels per 360 degrees). Its touches reach the map's listeners: any touch the
// touch listener, a double tap the double-click listener (and zooms in while zoom gestures are on),
// a single tap the info window, marker, own position or, off them, the map-click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	/** Least drawn and touched size of an image, in pixels. */
	private static final int MIN_SIZE = 24;

	private final BaiduMap map = new BaiduMap(this);
	private final GestureDetector gestures;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				LatLng point = toLatLng(e.getX(), e.getY());
				if (map.getUiSettings().isZoomGesturesEnabled())
					map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.zoom + 1));
				if (map.mapDoubleClickListener != null)
					map.mapDoubleClickListener.onMapDoubleClick(point);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				tap(e.getX(), e.getY());
				return true;
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The plain map has neither zoom controls nor a scale. */
	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
	}

	/**
	 * These are empty here; the SDK's view needs these lifecycle calls from the activity to run,
	 * pause and release its map rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map.mapTouchListener != null)
			map.mapTouchListener.onTouch(event);
		gestures.onTouchEvent(event);
		return true;
	}

	private void tap(float x, float y) {
		InfoWindow window = map.infoWindow;
		if (window != null && window.listener != null
				&& bounds(window.bitmap, window.position, 0.5f, 1f, window.yOffset).contains((int) x, (int) y)) {
			window.listener.onInfoWindowClick();
			return;
		}
		for (int i = map.markers.size() - 1; i >= 0 && map.markerClickListener != null; i--) {
			MarkerOptions o = map.markers.get(i).options;
			if (bounds(o.icon, o.position, o.anchorX, o.anchorY, 0).contains((int) x, (int) y)) {
				map.markerClickListener.onMarkerClick(map.markers.get(i));
				return;
			}
		}
		if (map.showsMyLocation() && map.myLocationClickListener != null
				&& bounds(map.myLocationConfiguration.customMarker, map.myLocationData.position, 0.5f, 0.5f, 0).contains((int) x, (int) y)) {
			map.myLocationClickListener.onMyLocationClick();
			return;
		}
		if (map.mapClickListener != null)
			map.mapClickListener.onMapClick(toLatLng(x, y));
	}

	private double scale() {
		return 256 * Math.pow(2, map.zoom) / 360;
	}

	private PointF toPoint(LatLng p) {
		return new PointF((float) (getWidth() / 2f + (p.longitude - map.center.longitude) * scale()),
				(float) (getHeight() / 2f - (p.latitude - map.center.latitude) * scale()));
	}

	private LatLng toLatLng(float x, float y) {
		return new LatLng(map.center.latitude - (y - getHeight() / 2f) / scale(),
				map.center.longitude + (x - getWidth() / 2f) / scale());
	}

	private Rect bounds(BitmapDescriptor image, LatLng p, float anchorX, float anchorY, int yOffset) {
		Drawable d = image.drawable(getContext());
		int w = Math.max(MIN_SIZE, d.getIntrinsicWidth());
		int h = Math.max(MIN_SIZE, d.getIntrinsicHeight());
		PointF s = toPoint(p);
		int left = Math.round(s.x - anchorX * w);
		int top = Math.round(s.y + yOffset - anchorY * h);
		return new Rect(left, top, left + w, top + h);
	}

	private void draw(Canvas canvas, BitmapDescriptor image, LatLng p, float anchorX, float anchorY, int yOffset, float rotate) {
		Drawable d = image.drawable(getContext());
		d.setBounds(bounds(image, p, anchorX, anchorY, yOffset));
		PointF s = toPoint(p);
		canvas.save();
		canvas.rotate(-rotate, s.x, s.y);
		d.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE8E4D8);
		for (Marker marker : map.markers) {
			MarkerOptions o = marker.options;
			draw(canvas, o.icon, o.position, o.anchorX, o.anchorY, 0, o.rotate);
		}
		if (map.showsMyLocation()) {
			MyLocationConfiguration c = map.myLocationConfiguration;
			draw(canvas, c.customMarker, map.myLocationData.position, 0.5f, 0.5f, 0,
					c.enableDirection ? -map.myLocationData.direction : 0);
		}
		InfoWindow window = map.infoWindow;
		if (window != null)
			draw(canvas, window.bitmap, window.position, 0.5f, 1f, window.yOffset, 0);
	}
}
