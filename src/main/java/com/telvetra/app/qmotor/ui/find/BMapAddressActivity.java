/*
 * Shows one address, passed in as a BMapAddress, as a marker on a Baidu map and lets the user plan
 * a driving route to it or open an outside navigation app. onInit reads the address, starts
 * MyLocationService and registers SDKReceiver, whose location broadcast fills mLantitude and
 * mLongtitude; onData then places the marker and creates the route search. Tapping the marker
 * shows the address, tapping that window clears the map and asks for a route from the current
 * position, and onGetDrivingRouteResult draws it and sets isRoutePlan so later marker taps show
 * route labels. onDestroy releases the map objects and sends the service a stop request.
 */
package com.telvetra.app.qmotor.ui.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.MyLocationService;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.modle.send.ServiceAddress;

/**
 * 地图地址
 */
public class BMapAddressActivity extends BaseFragmentActivity implements
		BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener,
		OnGetGeoCoderResultListener, View.OnClickListener,
		NaviPopWindow.PopWindowListener {
	
	// 地图
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Marker image made from the bmap_marker layout; reused when the marker is redrawn after a
	 * failed route search and recycled in onDestroy.
	 */
	private BitmapDescriptor markerIcon = null;
	private SDKReceiver mReceiver;
	private InfoWindow mInfoWindow;
	/**
	 * Destination shown on the map; its address text may be replaced by the reverse geocoding
	 * result and is then used by both popups and the Gaode link.
	 */
	private BMapAddress addrBean;
	private Button navi;
	/**
	 * Created on the first tap of the navi button and reused afterwards; the picked entry comes
	 * back through onItemsClik.
	 */
	private NaviPopWindow naviPopWindow = null;
	
	// 当前位置
	private double mLantitude;
	/**
	 * Current position from the location broadcast; both stay 0 until the first non-null
	 * ServiceAddress arrives, and route planning and Baidu navigation use them as the start point.
	 */
	private double mLongtitude;
	
	// 路线规划
	private RoutePlanSearch mSearch = null;
	private BitmapDescriptor startIcon = null;
	private BitmapDescriptor endIcon = null;
	private DrivingRouteLine route = null;
	/**
	 * Switches onMarkerClick from the address popup to route labels once a route has been drawn;
	 * it is never set back to false in this class.
	 */
	private boolean isRoutePlan = false;
	private GeoCoder geoCoder = null; // 搜索模块
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK has to be initialized before setContentView inflates the layout holding
		// the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.aty_bmap_addr);
	}

	@Override
	protected void onInit() {
			
		this.addrBean = (BMapAddress) getIntent().getSerializableExtra("address_bean");
		// Without an address there is nothing to show; returning early leaves mReceiver null,
		// which onDestroy checks.
		if (this.addrBean == null) {
			finish();
			return;
		}
		this.mMapView = (MapView) findViewById(R.id.bmapView);
		this.navi = (Button) findViewById(R.id.navi);
		this.navi.setOnClickListener(this);
		this.mBaiduMap = this.mMapView.getMap();
		View view = LayoutInflater.from(this).inflate(R.layout.bmap_marker, null);	
		this.markerIcon = BitmapDescriptorFactory.fromView(view);
		
		// 反向地理编码获取地址
		if(this.getIntent().getStringExtra("Car_Rent") != null || this.getIntent().getStringExtra("member_loc") != null){
			this.geoCoder = GeoCoder.newInstance();
			this.geoCoder.setOnGetGeoCodeResultListener(this);
			LatLng ptCenter = new LatLng(this.addrBean.getLat(), this.addrBean.getLng());
			this.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
		}
		
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		iFilter.addAction("location_service_action");
		
		this.mReceiver = new SDKReceiver();
		this.registerReceiver(mReceiver, iFilter);
		
		// The service gets location_operate 1 here and 0 in onDestroy; the progress dialog stays
		// until SDKReceiver receives a location.
		Intent intent = new Intent(this, MyLocationService.class);
		intent.putExtra("location_operate", 1);
		startService(intent);
		showSweetProgress("正在定位...", true);

		
	}

	@Override
	protected void onData() {
		if (this.addrBean == null) { // closed in onInit
			return;
		}
		LatLng center = new LatLng(this.addrBean.getLat(), this.addrBean.getLng());
		
		// Same options as the marker re-added in onGetDrivingRouteResult, so the redrawn
		// destination looks identical.
		OverlayOptions option1 = new MarkerOptions().position(center).icon(this.markerIcon).zIndex(13).draggable(true);  
		
		Marker marker = (Marker) mBaiduMap.addOverlay(option1);
		MapStatus mMapStatus = new MapStatus.Builder().target(center).zoom(13f).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);  
		this.mBaiduMap.setOnMapClickListener(this);
		this.mBaiduMap.setOnMarkerClickListener(this);
		// 路线规划
		this.mSearch = RoutePlanSearch.newInstance();
		this.mSearch.setOnGetRoutePlanResultListener(this);
	
		this.startIcon = BitmapDescriptorFactory.fromResource(R.drawable.bmap_start_icon);
		this.endIcon = BitmapDescriptorFactory.fromResource(R.drawable.bmap_end_icon);
		
	}

	/**
	 * 响应按钮点击
	 * @param view
	 */
	public void finish(View view){
		finish();
	}
	
	@Override
	protected void onPause() {
		this.mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		this.mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if (this.mReceiver == null) { // closed in onInit: nothing was set up
			super.onDestroy();
			return;
		}
		// Unregistering first means no later location broadcast reaches the activity; then the map
		// view, bitmaps, route search and geocoder are released, and finally the service gets its
		// stop request.
		this.unregisterReceiver(mReceiver);
		this.mMapView.onDestroy();
		super.onDestroy();
		this.markerIcon.recycle();
		
		this.mSearch.destroy();
		// 销毁资源
		this.startIcon.recycle();
		if(this.geoCoder != null){
			this.geoCoder.destroy();
		}
		
		this.endIcon.recycle();
		
		Intent intent = new Intent(this, MyLocationService.class);
		intent.putExtra("location_operate", 0);
		startService(intent);
		
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// 根据是否已规划路线弹出不同弹窗
		if(this.isRoutePlan == false){
			showAddressPop(marker);
		}else{
			showRoutePop(marker);
		}
		
		return true;
	}
	
	/**
	 * 展示路线弹窗
	 * @param marker
	 */
	private void showRoutePop(Marker marker){
		
		LatLng ll = marker.getPosition();
		Point p = this.mBaiduMap.getProjection().toScreenLocation(ll);
		// Moves the anchor 55 screen pixels up from the marker point before converting back to map
		// coordinates, so the window sits above the marker; the address popup uses 47.
		p.y -= 55;
		
		TextView addrText = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_route, null);
		
		// The label depends on which route end the marker's position matches: the start reads "my
		// position", the terminal shows the destination address, and any other marker gets no
		// window.
		if(marker.getPosition() == this.route.getStarting().getLocation()){
			addrText.setText("我的位置");
		}else if(marker.getPosition() == this.route.getTerminal().getLocation()){
			addrText.setText(this.addrBean.getBMapAdress());
		}else{
			return;
		}
		
		LatLng llInfo = this.mBaiduMap.getProjection().fromScreenLocation(p);
		
		// 创建按钮点击事件
		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override  
            public void onInfoWindowClick() {  
				mBaiduMap.hideInfoWindow();  
            }
		};
		
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(addrText);
		
		mInfoWindow = new InfoWindow(descriptor, llInfo, 0, listener);  
		mBaiduMap.showInfoWindow(mInfoWindow);
		
	}
	
	/**
	 * 展示地址弹窗
	 * @param marker
	 */
	private void showAddressPop(Marker marker){
		TextView addrText = (TextView) LayoutInflater.from(this).inflate(R.layout.view_for_mapaddr, null);
		addrText.setText(this.addrBean.getBMapAdress());
		
		LatLng ll = marker.getPosition();
		Point p = this.mBaiduMap.getProjection().toScreenLocation(ll);
		p.y -= 47;
		
		LatLng llInfo = this.mBaiduMap.getProjection().fromScreenLocation(p);
		
		// 创建按钮点击事件
		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override  
            public void onInfoWindowClick() {  
				mBaiduMap.hideInfoWindow(); 
				// clear removes the destination marker too; it is added back only if the route
				// search fails.
				mBaiduMap.clear();
				setTwoNodeTrajectory();
            }
		};
		
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(addrText);
		
		mInfoWindow = new InfoWindow(descriptor, llInfo, 0, listener);  
		mBaiduMap.showInfoWindow(mInfoWindow);  	
	}

	@Override
	public void onMapClick(LatLng point) {
		mBaiduMap.hideInfoWindow();  
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}
	
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Only the first route line is used, both kept in route for the label checks and drawn
		// through MyDrivingRouteOverlay with the start and end icons.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			this.isRoutePlan = true;
			this.route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			this.mBaiduMap.setOnMarkerClickListener(this);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			hidingSweetProgress();
		} else {
			// No route: the progress closes and the destination marker, cleared for the route,
			// comes back so the user can try again.
			hidingSweetProgress();
			showToast("路线规划失败");
			this.mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(this.addrBean.getLat(),
					this.addrBean.getLng())).icon(this.markerIcon).zIndex(13).draggable(true));
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
		
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
		
	}
	
	// 定制RouteOverly
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		/**
		 * Hands the overlay the bitmaps loaded in onData, so both route ends use this activity's
		 * own icons.
		 */
		@Override
		public BitmapDescriptor getStartMarker() {
			return BMapAddressActivity.this.startIcon;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BMapAddressActivity.this.endIcon;
		}
	}
	
	/**
	 * 绘制两点间驾驶轨迹
	 */
	private void setTwoNodeTrajectory(){
		
		// The start is the last broadcast position; the progress opened here is closed in
		// onGetDrivingRouteResult on both outcomes.
		this.showSweetProgress("正在绘制驾驶轨迹,请稍后", false);
		
		
		LatLng start = new LatLng(this.mLantitude, this.mLongtitude);
		LatLng end = new LatLng(this.addrBean.getLat(), this.addrBean.getLng());

		PlanNode stNode = PlanNode.withLocation(start);
		PlanNode enNode = PlanNode.withLocation(end);

		this.mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi:
			
			if(this.naviPopWindow == null){
				this.naviPopWindow = new NaviPopWindow(this, "百度地图",
						"高德地图", "谷歌地图",
						BMapAddressActivity.this);
			}
			
			this.naviPopWindow.showPopupWindow(navi);
			
			break;

		default:
			break;
		}
	}
	
	public void startBaiduNavi(){	
		// Start is the current position and end the destination; openBaiduMapBikeNavi hands them
		// to the installed Baidu Map app, and a BaiduMapAppNotSupportNaviException leaves the
		// screen unchanged.
		LatLng pt2 = new LatLng(this.addrBean.getLat(), this.addrBean.getLng());
		LatLng pt1 = new LatLng(this.mLantitude, this.mLongtitude);
		NaviParaOption para = new NaviParaOption().startPoint(pt1).endPoint(pt2)
				.startName("从这里开始").endName("到这里结束");
		try {
			BaiduMapNavigation.openBaiduMapBikeNavi(para, BMapAddressActivity.this);
		} catch (BaiduMapAppNotSupportNaviException e) {
		}
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证、网络异常以及定位结果广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the three actions registered in onInit reach this receiver, and each gets its
			// own branch.
			if (action.equals("permission check error")) {
				showToast("key 验证出错!");
			} else if (action
					.equals("network error")) {
				showToast("网络出错!");
			}else if(action.equals("location_service_action")){
				// A null extra is ignored, leaving the progress open and the old coordinates in
				// place.
				ServiceAddress mAddress = (ServiceAddress) intent.getSerializableExtra("location_datas");
				if(mAddress != null){
					mLantitude = mAddress.getLatitude();
					mLongtitude = mAddress.getLongitude();
					hidingSweetProgress();
				}
				
			}
		}
	}
	
	@Override
	public void onItemsClik(int position) {
		// Each position first checks that the matching app package is installed and, if not, shows
		// a toast and launches nothing; 1 opens Baidu, 2 Gaode, 3 Google, and any other value does
		// nothing.
		switch (position) {

		case 1:
			
			if (!AppUtils.isInstalledApp(BMapAddressActivity.this, "com.baidu.BaiduMap")) {
				
				Toast.makeText(BMapAddressActivity.this,"你还没安装百度地图,请先安装！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				startBaiduNavi();
			}

			break;
		case 2:
			if (!AppUtils.isInstalledApp(this, "com.autonavi.minimap")) {
			
				Toast.makeText(BMapAddressActivity.this,"你还没安装高德地图,请先安装！", Toast.LENGTH_SHORT).show();
				return;
			} else{
				startGaodeNavi();
			}

			break;
		case 3:
			
			if (!AppUtils.isInstalledApp(this, "com.google.android.apps.maps")) {
				
				Toast.makeText(BMapAddressActivity.this,"你还没安装谷歌地图,请先安装！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				startGoogleNavi();
			}

			break;
		default:
			break;
		}
	}
	
	private void startGaodeNavi() {
		Intent intent = new Intent();
		// Example: a destination at lat 39.9, lng 116.4 gives
		// "...&lat=39.9&lon=116.4&dev=1&style=2...", with the address text put into the URI as it
		// is.
		intent.setData(Uri.parse("androidamap://navi?sourceApplication="
				+ "qmotor" + "&poiname=" + addrBean.getBMapAdress()
				+ "&lat=" + addrBean.getLat() + "&lon=" + addrBean.getLng()
				+ "&dev=1&style=2&pkg=com.autonavi.minimap"));
		
		startActivity(intent);
	}
	
	private void startGoogleNavi() {
		// For lat 39.9, lng 116.4 this is "google.navigation:q=39.9,116.4&mode=d"; setPackage
		// limits the intent to Google Maps, whose install onItemsClik has checked.
		Uri uri = Uri.parse("google.navigation:q=" + addrBean.getLat() + "," + addrBean.getLng() + "&mode=d");
	    Intent googleMapIntent = new Intent(Intent.ACTION_VIEW, uri);
	    googleMapIntent.setPackage("com.google.android.apps.maps");
	    startActivity(googleMapIntent);
	}


	@Override
	public void onGetBikingRouteResult(BikingRouteResult arg0) {
		
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// The new address replaces the one from the Intent, so popups opened after the result show
		// it; a failed lookup keeps the old text.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			this.addrBean.setBMapAdress(result.getAddress());
		}
		
	}
	

}
