// Stand-in for the Baidu map SDK's demo OverlayManager: adds a group of overlays to a map and fits the map to them.
package com.baidu.mapapi.overlayutil;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {
	protected final BaiduMap mBaiduMap;
	private final List<Overlay> added = new ArrayList<Overlay>();
	private final List<LatLng> spanPoints = new ArrayList<LatLng>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options == null) {
			return;
		}
		for (OverlayOptions option : options) {
			Overlay overlay = mBaiduMap.addOverlay(option);
			added.add(overlay);
			if (overlay instanceof Marker) {
				spanPoints.add(((Marker) overlay).getPosition());
			} else if (overlay instanceof Polyline) {
				spanPoints.addAll(((Polyline) overlay).getPoints());
			}
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : added) {
			overlay.remove();
		}
		added.clear();
		spanPoints.clear();
	}

	/** Centres the map on the overlays and picks the closest zoom that shows them all. */
	public void zoomToSpan() {
		if (spanPoints.isEmpty()) {
			return;
		}
		double north = -90, south = 90, east = -180, west = 180;
		for (LatLng p : spanPoints) {
			north = Math.max(north, p.latitude);
			south = Math.min(south, p.latitude);
			east = Math.max(east, p.longitude);
			west = Math.min(west, p.longitude);
		}
		LatLng centre = new LatLng((north + south) / 2, (east + west) / 2);
		double span = Math.max(north - south, east - west);
		if (span <= 0) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(centre));
			return;
		}
		// The view is twice its centre point; leave a fifth of it as margin.
		Point half = mBaiduMap.getMapStatus().targetScreen;
		double pixels = 2 * Math.min(half.x, half.y) * 0.8;
		float zoom = (float) Math.floor(Math.log(pixels * 360.0 / (256.0 * span)) / Math.log(2));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(centre, zoom));
	}
}
