// Stand-in for the Baidu map SDK's BitmapDescriptor: names the picture of a marker or info window (a resource or a view).
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
	final int resourceId;
	View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	public void recycle() {
		view = null;
	}
}
