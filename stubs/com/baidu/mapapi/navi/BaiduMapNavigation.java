// Stand-in for the Baidu map SDK's BaiduMapNavigation: navigation is the map app's job, and that app is not on this device.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
	private BaiduMapNavigation() {
	}

	public static void openBaiduMapBikeNavi(NaviParaOption option, Context context) {
		throw new BaiduMapAppNotSupportNaviException("the map app is not installed, so it cannot navigate");
	}
}
