/*
 * Shows a recorded ride or a multi-stop route on a Baidu map, built from the RouteStopBean list
 * passed in the intent under STOPSLIST. onInit prepares the map, the route search (with this
 * activity as its listener) and the start and end icons, and onData needs all of them when it
 * branches on the number of stops. One stop draws its recorded track, or a single marker, directly
 * on the map. Two or more stops start an asynchronous driving search, whose answer comes back to
 * onGetDrivingRouteResult and is drawn through MyDrivingRouteOverlay with the same icons. The
 * MapView follows the activity's pause, resume and destroy calls.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.RouteStopBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description：整条路径的地图界面的显示
 */
public class BMapRouteActivity extends BaseFragmentActivity implements View.OnClickListener, OnGetRoutePlanResultListener{

	/**
	 * Intent extra key; the value must be an ArrayList of RouteStopBean, since onData casts it to
	 * that type.
	 */
	public static final String STOPSLIST = "stopsList";
	
	private MapView mMapView = null;
	private BaiduMap mBaidumap = null;
	// 浏览路线节点相关
	OverlayManager routeOverlay = null;
	// 搜索相关
	private RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	// 存存储所有停靠点的list
	private List<RouteStopBean> stopsList = new ArrayList<RouteStopBean>();
	/**
	 * Start and end marker images, shared by the locally drawn markers and by
	 * MyDrivingRouteOverlay, and recycled in onDestroy.
	 */
	private BitmapDescriptor startIcon = null;
	private BitmapDescriptor endIcon = null;
	// 所有的点
	private List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Segments of the first stop's track string after splitting on '|', each in latitude:longitude
	 * form; onData sets it before makeingLines or the inline loops parse it into points.
	 */
	private String[] lanLngs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK has to be initialized before the layout holding the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.aty_bmap_route);
	}
	
	@Override
	protected void onInit()
	{
	     // 地图初始化
    	((TextView)findViewById(R.id.text_center)).setText(R.string.title_bmap_route);
	    mMapView = (MapView) findViewById(R.id.bmapView);
		mBaidumap = mMapView.getMap();
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// Results of drivingSearch are delivered to this activity's onGetDrivingRouteResult.
		mSearch.setOnGetRoutePlanResultListener(this);
	        
		startIcon = BitmapDescriptorFactory.fromResource(R.drawable.bmap_start_icon);
	    endIcon = BitmapDescriptorFactory.fromResource(R.drawable.bmap_end_icon);		
	}
	
	@Override
	protected void onData()
	{
		// Replaces the empty default list, and can yield null when the extra is missing, which the
		// next check handles.
		stopsList = (ArrayList<RouteStopBean>) getIntent().getSerializableExtra(STOPSLIST);
		
		// With nothing to show, the activity closes at once; the return keeps the rest of onData
		// from indexing an empty list.
		if(stopsList == null || stopsList.size() == 0)
		{
			showToast("未添加骑行轨迹");
			finish();
			return;
		}
		
		// One stop: draw its own recorded track if it has one, otherwise just mark its position;
		// no route search is made in this branch.
		if(stopsList.size() == 1)
		{
			if(!TextUtils.isEmpty(stopsList.get(0).getTrip_lat_lng_detail())){
				lanLngs = stopsList.get(0).getTrip_lat_lng_detail().split("\\|");
				makeingLines();
				
				// Markers and the camera move are skipped when the track yielded fewer than two
				// points. The camera centres on the middle point at zoom 13: with 5 points, 5 / 2
				// is 2 in integer division, so points.get(2) is used.
				if(points.size() > 1){
					// 添加起始点的标志物
		            OverlayOptions ooA = new MarkerOptions()
		                    .position(points.get(0))
		                    .icon(startIcon)
		                    .zIndex(14)
		                    .draggable(true);
		            mMarkerOne =(Marker) (mBaidumap.addOverlay(ooA));
		            
		          //添加终点的标志
		            OverlayOptions ooB = new MarkerOptions()
		                    .position(points.get(points.size() - 1))
		                    .icon(endIcon)
		                    .zIndex(14)
		                    .draggable(true);
		            mMarkerOne =(Marker) (mBaidumap.addOverlay(ooB));
		            
		            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(points.get((int) Math.floor(points.size() / 2)), 13.0f);
		            mBaidumap.animateMapStatus(u);
				}
			}
			else{
				// No track string: one marker at the stop's own coordinates, drawn with the end
				// icon, at the closer zoom of 15.
				LatLng one = new LatLng(stopsList.get(0).getLatitude(), stopsList.get(0).getLongitude());
				
				OverlayOptions ooA = new MarkerOptions()
                .position(one)
                .icon(endIcon)
                .zIndex(14)
                .draggable(true); 
				mMarkerOne =(Marker) (mBaidumap.addOverlay(ooA));
				 MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(one, 15.0f);
			     mBaidumap.animateMapStatus(u);
			}
		}else if(stopsList.size() == 2)
		{
			// Two stops: the first stop's track, if present, only supplies the route's start
			// point; the end is the second stop, and the driving search supplies the road between
			// them.
			if(!TextUtils.isEmpty(stopsList.get(0).getTrip_lat_lng_detail()))
			{
				// 按照"|"分割得到
				lanLngs = stopsList.get(0).getTrip_lat_lng_detail().split("\\|");
				// Each segment such as 30.5:114.3 becomes one LatLng; both values are parsed as
				// float and then widened to double.
				for (int i = 0; i < lanLngs.length; i++) {
					// 得到当前的经纬度
					String[] currentLanLng = lanLngs[i].split(":");
					// 纬度在前
					LatLng point = new LatLng(Float.valueOf(currentLanLng[0]), Float.valueOf(currentLanLng[1]));
					points.add(point);
				}
			}
			
			LatLng start = null;
			LatLng end = null;
			// Start at the first recorded track point when one was parsed, falling back to the
			// first stop's own coordinates.
			if(points.size() > 0){
				start = points.get(0);
			}else{
				start = new LatLng(stopsList.get(0).getLatitude(), stopsList.get(0).getLongitude());
			}	
			
			end = new LatLng(stopsList.get(1).getLatitude(), stopsList.get(1).getLongitude());		
			setTwoNodeTrajectory(start,end);
		}else
		{
			// Three or more stops: the same start choice as the two-stop case, but the end is the
			// last stop and setPassTrajectory routes through the stops in between.
			if(!TextUtils.isEmpty(stopsList.get(0).getTrip_lat_lng_detail()))
			{
				// 按照"|"分割得到
				lanLngs = stopsList.get(0).getTrip_lat_lng_detail().split("\\|");
				for (int i = 0; i < lanLngs.length; i++) {
					// 得到当前的经纬度
					String[] currentLanLng = lanLngs[i].split(":");
					// 纬度在前
					LatLng point = new LatLng(Float.valueOf(currentLanLng[0]), Float.valueOf(currentLanLng[1]));
					points.add(point);
				}
			}
			LatLng start = null;
			LatLng end = null;
			if(points.size() > 0){
				start = points.get(0);
			}else{
				start = new LatLng(stopsList.get(0).getLatitude(), stopsList.get(0).getLongitude());
			}	
			
			end = new LatLng(stopsList.get(stopsList.size() - 1).getLatitude(), stopsList.get(stopsList.size() - 1).getLongitude());
			setPassTrajectory(start,end);
		}
	}
				
	/**
	 * Fills points from lanLngs and, when there are at least two, draws them as a single polyline.
	 * lanLngs must be set first.
	 */
	private void makeingLines()
	{
		for (int i = 0; i < lanLngs.length; i++) {
			// 得到当前的经纬度
			String[] currentLanLng = lanLngs[i].split(":");
			// 纬度在前
			LatLng point = new LatLng(Float.valueOf(currentLanLng[0]), Float.valueOf(currentLanLng[1]));
			points.add(point);
		}
			
		if(points.size() > 1){
			// Same line style as the polyline in BigBMapActivity: width 12, light blue.
			OverlayOptions ooPolyline = new PolylineOptions().width(12).color(Color.rgb(96, 182, 237)).points(points);
	        mPolyline = (Polyline)(mBaidumap.addOverlay(ooPolyline));
		}
	}
		
	/**
	 * 
	 * @description：规划起点和终点之间的驾驶路线
	 * @param stNode
	 * @param enNode
	 */
	private void setTwoNodeTrajectory(LatLng stNode, LatLng enNode)
	{
		showSweetProgress("正在绘制驾驶轨迹,请稍后", true);
		PlanNode stNodes = PlanNode.withLocation(stNode);
		PlanNode enNodes = PlanNode.withLocation(enNode);
		// Asynchronous; the route is drawn and the progress dialog hidden later in
		// onGetDrivingRouteResult.
		mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNodes).to(enNodes));
	}

	private void setPassTrajectory(LatLng stNode, LatLng enNode)
	{
		showSweetProgress("正在绘制驾驶轨迹,请稍后", false);
		PlanNode stNodes = PlanNode.withLocation(stNode);
		PlanNode enNodes = PlanNode.withLocation(enNode);
		List<PlanNode> passList = new ArrayList<PlanNode>();
		// Every stop except the first and last becomes a pass-by node, in list order: with 4
		// stops, indices 1 and 2 are passed through.
		for (int i = 1; i < (stopsList.size() - 1); i++) {
			LatLng passLg = new LatLng(stopsList.get(i).getLatitude(), stopsList.get(i).getLongitude());
			PlanNode passNode = PlanNode.withLocation(passLg);
			passList.add(passNode);
		}

		mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNodes).passBy(passList).to(enNodes));
	}

	// 绘制点轨迹的点的标志物
	Marker mMarkerOne;
	//绘制点轨迹的点和点之间的路线
	Polyline mPolyline;

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result != null) {
			SearchResult.ERRORNO error = result.error;
			SearchResult.ERRORNO errorno = SearchResult.ERRORNO.NO_ERROR;
		}

		// starting address is ambiguous
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// An ambiguous start or end address ends the handler without drawing a route.
			return;
		}

		// Only the first of the returned route lines is drawn. The overlay is kept in routeOverlay
		// and registered as the map's marker click listener, so taps on its markers reach it.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			RouteLine<DrivingRouteLine.DrivingStep> route = result.getRouteLines().get(0);
			MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
			routeOverlay = overlay;
			mBaidumap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// Fits the camera to the whole route once it is on the map.
			overlay.zoomToSpan();
		}
		hidingSweetProgress();
	}
	
	/**
	 * Returns this activity's start and end icons, so the endpoints of a searched route look like
	 * the markers drawn locally.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return startIcon;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return endIcon;
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}	
	}

	/**
	 * Only driving searches are issued here, so the transit, walking and biking callbacks have
	 * nothing to handle.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
		
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
		
	}
	
	@Override
	public void onGetBikingRouteResult(BikingRouteResult arg0) {
		
	}
	
	@Override
	protected void onPause() {
		// The MapView has to receive the activity's pause, resume and destroy calls to manage its
		// rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// activity 恢复
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		//activity 销毁
		mSearch.destroy();
        // The search is released and the map destroyed before the shared icons are recycled, since
        // markers and the route overlay reference them.
        mMapView.onDestroy();
        // 释放bitmap
        if(startIcon!=null)
        	startIcon.recycle();
        if(endIcon!=null)
        	endIcon.recycle();
		super.onDestroy();
	}
	
	/**
	 * Takes a View so it can act as a click handler; it only closes the activity.
	 */
	public void finish(View v){
		finish();
	}
}
