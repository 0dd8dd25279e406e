// Stand-in for the Baidu map SDK's BaiduMapNavigation: hands the route's start and end to the Baidu Maps app, and throws when the device has none.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
	private static final String MAP_APP = "com.baidu.BaiduMap";

	private BaiduMapNavigation() {
	}

	public static void openBaiduMapBikeNavi(NaviParaOption option, Context context) {
		try {
			context.getPackageManager().getPackageInfo(MAP_APP, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException("the map app is not installed, so it cannot navigate");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin=" + point(option.startName, option.startPoint)
				+ "&destination=" + point(option.endName, option.endPoint) + "&mode=riding"));
		intent.setPackage(MAP_APP);
		context.startActivity(intent);
	}

	private static String point(String name, LatLng at) {
		return Uri.encode("name:" + name + "|latlng:" + at.latitude + "," + at.longitude);
	}
}
