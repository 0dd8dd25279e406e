/*
 * Lets the user pick a place on a Baidu map and hands it back as a broadcast. Three sources write
 * the same picked position (mLantitude, mLongtitude, address and the address field): each device
 * location fix, a reverse geocode of the screen point under the map centre when a drag ends, and a
 * forward geocode of typed search text. The newest write wins. onInit must run before onData,
 * because onData uses the map that onInit fetches. Confirm sends the last coordinates and the
 * field's current text in a "SelectAddress" broadcast and closes the screen.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.BMapAddress;

/**
 * @class BMapActivity
 * @description 百度地图获取地址
 */
public class BMapActivity extends BaseFragmentActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {
	// 定位相关
	private LocationClient mLocClient;
	

	/**
	 * Registered with the location client in onData; it receives every location fix while the
	 * client runs.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	// UI相关
	private MyLocationConfiguration.LocationMode mCurrentMode;

	private BitmapDescriptor mCurrentMarker;
	private RelativeLayout btn_save;
	private Button my_location;

	/**
	 * Starts as the map's centre target in onData and is replaced by each device fix. turnBack
	 * flies back to it.
	 */
	private LatLng mLoactionLatLng;

	private EditText myAddress;

	/**
	 * A value of 0.0 means "no position yet". The confirm button checks this before it sends
	 * anything.
	 */
	private double mLantitude = 0.0, mLongtitude = 0.0;

	/**
	 * Only the first fix moves the camera, so later fixes do not pull the map away from a spot the
	 * user has dragged to.
	 */
	boolean isFirstLoc = true; // 是否首次定位

	private String address = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK is initialised before setContentView, because the layout holds the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.aty_create_route_bmap);
	}

	/**
	 * Looks up the views and wires their listeners. onData relies on mBaiduMap being set here.
	 */
	@Override
	protected void onInit() {

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		btn_save = (RelativeLayout) findViewById(R.id.btn_confirm);
		btn_save.setOnClickListener(this);
		my_location = (Button) findViewById(R.id.btn_myLoaction);
		my_location.setOnClickListener(this);
		myAddress = (EditText) findViewById(R.id.bmap_address_et);
		myAddress.setOnEditorActionListener(this);

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search key is handled, and it is consumed even when the text is empty. Empty
		// text starts no lookup.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String searchStr = myAddress.getText().toString();
			if (!TextUtils.isEmpty(searchStr)) {
				// The result arrives later in GeoListener.onGetGeoCodeResult. mGeoCoder is only
				// created in onData.
				mGeoCoder.geocode(new GeoCodeOption().city("").address(
						searchStr));
			}
			return true;
		}
		return false;
	}

	/**
	 * The screen point of the map centre, captured once in onData. Each drag reverse-geocodes
	 * whatever sits under this point.
	 */
	private Point mCenterPoint = null;
	private GeoCoder mGeoCoder = null;

	@Override
	protected void onData() {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = null;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		// The zoom is set before the centre target and screen point are read below.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);

		mBaiduMap.setOnMapTouchListener(touchListener);
		mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
		mLoactionLatLng = mBaiduMap.getMapStatus().target;

		mBaiduMap.setMyLocationEnabled(true);

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// bd09ll coordinates match the Baidu map. setIsNeedAddress makes getAddrStr in the
		// listener return a street address.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);

		mLocClient.setLocOption(option);
		mLocClient.start();

		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(GeoListener);

	}

	BaiduMap.OnMapTouchListener touchListener = new BaiduMap.OnMapTouchListener() {

		@Override
		public void onTouch(MotionEvent event) {
			// Reacting only to finger lift gives one reverse geocode per drag instead of one per
			// move event.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& mCenterPoint != null) {
				// 获得屏幕上指定位置的经纬度位置对象
				LatLng currentLatLng = mBaiduMap.getProjection()
						.fromScreenLocation(mCenterPoint);

				mGeoCoder
						.reverseGeoCode(new ReverseGeoCodeOption()
								.location(currentLatLng));
			}
		}
	};
	OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// On success the map moves to the found place and the picked position is overwritten.
			// On failure a toast is shown and the previous pick stays.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				mLantitude = result.getLocation().latitude;
				mLongtitude = result.getLocation().longitude;
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(result.getLocation()));
				address = result.getAddress();
				myAddress.setText(address);
			} else {
				showToast("未找到该地址,换个地址搜索试试");
			}

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			// A failed reverse geocode is ignored silently, so the previous coordinates and text
			// remain.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				mLantitude = result.getLocation().latitude;
				mLongtitude = result.getLocation().longitude;
				address = result.getAddress();
				myAddress.setText(address);
			}
		}
	};

	/**
	 * 定位到自己位置
	 * 
	 */
	public void turnBack() {
		// Flies back to the last device fix and clears map overlays. It then reverse-geocodes that
		// point so the field shows its address.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLoactionLatLng);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.clear();
		mGeoCoder
				.reverseGeoCode(new ReverseGeoCodeOption()
						.location(mLoactionLatLng));

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_confirm:

			// Before any fix both values are 0.0, so pressing confirm only restarts location (for
			// example after onPause stopped it) and sends nothing.
			if (mLantitude == 0.0 || mLongtitude == 0.0) {

				mLocClient.start();
			} else {
				// Coordinates alone are not enough: an empty address field blocks sending.
				if (TextUtils.isEmpty(myAddress.getText().toString())) {
					ShowToast.showShort(this, "请选择地址");
				} else {
					BMapAddress selectAdress = new BMapAddress();
					selectAdress.setLat(mLantitude);
					selectAdress.setLng(mLongtitude);
					// The field text is sent, so any manual edit the user made to the address is
					// what the receiver gets.
					selectAdress.setBMapAdress(myAddress.getText().toString());

					Intent intent = new Intent();
					intent.setAction("SelectAddress");
					intent.putExtra("BMapAddress", selectAdress);
					sendBroadcast(intent);
					finish();

				}

			}
			break;
		case R.id.btn_myLoaction:
			turnBack();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Location, the location layer, the map and the geocoder are all torn down here.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		GeoListener = null;
		mGeoCoder.destroy();
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时必须调用mMapView. onResume ()；
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时必须调用mMapView. onPause ()；
		mMapView.onPause();

		// Location updates stop while the screen is paused.
		if (mLocClient != null) {
			mLocClient.stop();
		}

	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// mMapView is nulled in onDestroy, so fixes that arrive after teardown are dropped.
			if (location == null || mMapView == null)
				return;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).latitude(location.getLatitude()).longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);

			// Every fix overwrites the picked position. A fix arriving after a drag or search
			// replaces that choice with the device location.
			mLantitude = location.getLatitude();
			mLongtitude = location.getLongitude();

			mLoactionLatLng = new LatLng(mLantitude, mLongtitude);

			address = location.getAddrStr();
			myAddress.setText(location.getAddrStr());

			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

			}

		}

	}

	/**
	 * Closes the screen. The View parameter lets it serve as a click handler.
	 */
	public void finish(View view) {

		finish();

	}

}
