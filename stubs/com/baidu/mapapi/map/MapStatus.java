// Stand-in for the Baidu map SDK's MapStatus: the centre and zoom of a map.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	public final LatLng target;
	public final float zoom;
	/** Screen point of the target: the centre of the map view. */
	public final Point targetScreen;

	MapStatus(LatLng target, float zoom, Point targetScreen) {
		this.target = target;
		this.zoom = zoom;
		this.targetScreen = targetScreen;
	}

	public static final class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		/** Unset parts (null target, NaN zoom) leave the map's own value when applied. */
		public MapStatus build() {
			return new MapStatus(target, zoom, null);
		}
	}
}
