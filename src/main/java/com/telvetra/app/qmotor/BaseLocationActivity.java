package com.telvetra.app.qmotor;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * A screen that needs the device position first: after its views are set up (onInitViews) the
 * location client starts, and each fix stores the coordinates and calls onLocationValue().
 * Subclasses stop the client once they have what they need and may start it again.
 */
public abstract class BaseLocationActivity extends BaseFragmentActivity {

	public LocationClient mLocationClient;
	public double mLantitude, mLongtitude;

	@Override
	protected void onInit() {
		onInitViews();
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null || isFinishing()) {
					return;
				}
				mLantitude = location.getLatitude();
				mLongtitude = location.getLongitude();
				onLocationValue();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("gcj02");
		option.setOpenGps(true);
		option.setScanSpan(1000 * 60 * 2);
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onData() {
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	protected abstract void onInitViews();

	protected abstract void onLocationValue();
}
