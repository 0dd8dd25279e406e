// Stand-in for the Baidu map SDK's SDKInitializer: there is no key check or native engine to start here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
		// Nothing to set up: the stand-in map, location and search classes need no engine.
	}
}
