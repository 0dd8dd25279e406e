// Stand-in for the Baidu map SDK's demo DrivingRouteOverlay: draws a driving route as a line with start and terminal markers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine route;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine route) {
		this.route = route;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (route == null) {
			return options;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (DrivingRouteLine.DrivingStep step : route.getAllStep()) {
			for (LatLng p : step.getWayPoints()) {
				if (points.isEmpty() || points.get(points.size() - 1) != p) {
					points.add(p);
				}
			}
		}
		if (points.size() > 1) {
			options.add(new PolylineOptions().width(10).color(0xAA3A8EE6).points(points));
		}
		// The markers keep the route's own LatLng objects, so a marker's position is its node's location.
		if (route.getStarting() != null) {
			options.add(new MarkerOptions().position(route.getStarting().getLocation()).icon(getStartMarker()).zIndex(10));
		}
		if (route.getTerminal() != null) {
			options.add(new MarkerOptions().position(route.getTerminal().getLocation()).icon(getTerminalMarker()).zIndex(10));
		}
		return options;
	}

	/** The start marker's picture; null draws the plain map's default dot. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The terminal marker's picture; null draws the plain map's default dot. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}
}
