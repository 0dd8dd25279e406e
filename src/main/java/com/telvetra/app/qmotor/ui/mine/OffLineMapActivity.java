/*
 * Builds on BaseFragmentActivity. onCreate prepares the map SDK, then its setContentView runs
 * onInit, which finds the MapView, and onData, which centres it. The MapView then follows the
 * activity's resume, pause and destroy calls.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

/** Shows a downloaded offline map centred on the extras "x" (longitude) and "y" (latitude). */
public class OffLineMapActivity extends BaseFragmentActivity {

	private MapView mMapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be ready before the layout with the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.aty_offline_map);
	}

	@Override
	protected void onInit() {
		mMapView = (MapView) findViewById(R.id.offline_map_view);
	}

	@Override
	protected void onData() {
		// A missing extra reads as 0, so without "x" and "y" the map centres on latitude 0,
		// longitude 0.
		double longitude = getIntent().getDoubleExtra("x", 0);
		double latitude = getIntent().getDoubleExtra("y", 0);
		BaiduMap map = mMapView.getMap();
		// LatLng takes latitude first, so "y" comes before "x". The map is then zoomed to level
		// 12.
		map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12.0f));
	}

	@Override
	protected void onResume() {
		// mMapView is already set here, because onCreate's setContentView ran onInit before the
		// first onResume.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	public void onBack(View view) {
		finish();
	}
}
