// Stand-in for the Baidu map SDK's Polyline: a line overlay through a list of points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
	final List<LatLng> points;
	final int width;
	final int color;

	Polyline(List<LatLng> points, int width, int color) {
		this.points = points != null ? new ArrayList<LatLng>(points) : new ArrayList<LatLng>();
		this.width = width;
		this.color = color;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
