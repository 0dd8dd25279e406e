// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, status, listeners, info window and own-position data it is given.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnPolylineClickListener {
		boolean onPolylineClick(Polyline polyline);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	final List<Overlay> overlays = new ArrayList<Overlay>();
	// The SDK opens on the centre of Beijing at zoom 12 until a status is set.
	LatLng target = new LatLng(39.914935, 116.403119);
	float zoom = 12f;
	InfoWindow infoWindow;
	MyLocationData myLocationData;
	MyLocationConfiguration myLocationConfiguration;
	boolean myLocationEnabled;
	OnMarkerClickListener markerClickListener;
	OnMapClickListener mapClickListener;
	OnMapStatusChangeListener statusChangeListener;
	OnMapTouchListener touchListener;
	private boolean statusNotifyPending;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		changed();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		if (overlays.remove(overlay)) {
			overlay.map = null;
			changed();
		}
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
		changed();
	}

	public void setMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	/** No animation here: the status changes at once and the listener hears of it on the main looper. */
	public void animateMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom, centrePoint());
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		changed();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		changed();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		changed();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		changed();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		changed();
	}

	private void apply(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
		}
		changed();
		statusChanged();
	}

	/** Tells the status-change listener, once per turn of the main looper, where the map now is. */
	void statusChanged() {
		if (statusNotifyPending) {
			return;
		}
		statusNotifyPending = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				statusNotifyPending = false;
				OnMapStatusChangeListener listener = statusChangeListener;
				if (listener != null) {
					MapStatus status = getMapStatus();
					listener.onMapStatusChangeStart(status);
					listener.onMapStatusChange(status);
					listener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	void changed() {
		view.invalidate();
	}

	/** Degrees per screen pixel: a 256-pixel world tile at zoom 0, halved at each level. */
	double degreesPerPixel() {
		return 360.0 / (256.0 * Math.pow(2.0, zoom));
	}

	/** The centre of the view, or of the screen while the view has no size yet. */
	Point centrePoint() {
		int width = view.getWidth();
		int height = view.getHeight();
		if (width == 0 || height == 0) {
			DisplayMetrics metrics = view.getResources().getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		return new Point(width / 2, height / 2);
	}
}
