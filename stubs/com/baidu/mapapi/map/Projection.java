// Stand-in for the Baidu map SDK's Projection: a linear mapping between screen pixels and degrees around the map centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng latLng) {
		Point centre = map.centrePoint();
		double perPixel = map.degreesPerPixel();
		LatLng target = map.target;
		int x = (int) Math.round(centre.x + (latLng.longitude - target.longitude) / perPixel);
		int y = (int) Math.round(centre.y - (latLng.latitude - target.latitude) / perPixel);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		Point centre = map.centrePoint();
		double perPixel = map.degreesPerPixel();
		LatLng target = map.target;
		return new LatLng(target.latitude - (point.y - centre.y) * perPixel,
				target.longitude + (point.x - centre.x) * perPixel);
	}
}
