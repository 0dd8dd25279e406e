/*
 * Shows a ride track on a full-size Baidu map from a LatLng list passed under ROUTE_DATA. onInit
 * hides the zoom buttons, gets the map and loads the start and end icons, which onData needs
 * afterwards. A missing or empty list closes the activity. A single point gets one start marker at
 * zoom 15; two or more get a polyline, start and end markers and a camera centred on the middle
 * point at zoom 13.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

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
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

import java.util.ArrayList;
import java.util.List;

public class BigBMapActivity extends BaseFragmentActivity {
	
	/**
	 * Intent extra key; the value must be a serializable ArrayList of LatLng, since onData casts
	 * it to that type.
	 */
	public static final String ROUTE_DATA = "route_data";
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor startIcon = null;
	private BitmapDescriptor endIcon = null;
	// 所有的点
	private List<LatLng> points = new ArrayList<LatLng>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化百度SDK
		SDKInitializer.initialize(getApplicationContext());
		// Comes after SDK initialization, because inflating the MapView needs the SDK ready.
		setContentView(R.layout.aty_big_bmap);
	}
	
	@Override
	protected void onInit()
	{
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		startIcon = BitmapDescriptorFactory.fromResource(R.drawable.bmap_start_icon);
	    endIcon = BitmapDescriptorFactory.fromResource(R.drawable.bmap_end_icon);		
	}
	
	@Override
	protected void onData()
	{
		// Replaces the empty default list, and can yield null when the extra is missing, which the
		// next check handles.
		points = (ArrayList<LatLng>) getIntent().getSerializableExtra(ROUTE_DATA);
		if(points == null || points.size() == 0)
		{
			finish();
			return;
		}
		//添加绘制线路的Polyline
        // The polyline is added only when the list holds at least two points.
        if(points.size() > 1)
        {
		OverlayOptions ooPolyline = new PolylineOptions().width(12).color(Color.rgb(96, 182, 237)).points(points);
        mPolyline = (Polyline)(mBaiduMap.addOverlay(ooPolyline));
        }
        if(points.size() == 1)
        {
        	// 添加起始点的标志物
            OverlayOptions ooA = new MarkerOptions()
                    .position(points.get(0))
                    .icon(startIcon)
                    .zIndex(14)
                    .draggable(true);
            // A single point gets only the start icon, with the closer zoom of 15 because there is
            // no span to show.
            mMarkerOne =(Marker) (mBaiduMap.addOverlay(ooA));
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(points.get(0), 15.0f);
            mBaiduMap.animateMapStatus(u);
        }
        else
        {
            // 添加起始点的标志物
            OverlayOptions ooA = new MarkerOptions()
                    .position(points.get(0))
                    .icon(startIcon)
                    .zIndex(14)
                    .draggable(true);
            mMarkerOne =(Marker) (mBaiduMap.addOverlay(ooA));
            
          //添加终点的标志
            OverlayOptions ooB = new MarkerOptions()
                    .position(points.get(points.size() - 1))
                    .icon(endIcon)
                    .zIndex(14)
                    .draggable(true);
            mMarkerOne =(Marker) (mBaiduMap.addOverlay(ooB));
            
            //以中间的点为中心缩放地图
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(points.get((int) Math.floor(points.size() / 2)), 13.0f);
            // Middle-point example: with 6 points, 6 / 2 is 3, so the camera centres on
            // points.get(3), the fourth point.
            mBaiduMap.animateMapStatus(u);
        }
	}
	
	// 绘制点轨迹的点的标志物
	Marker mMarkerOne;
	//绘制点轨迹的点和点之间的路线
	Polyline mPolyline;
	
	@Override
	protected void onPause() {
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
		
        // There is no route search to release here, so only the map and then the icons are freed;
        // the icons go last because markers on the map use them.
        mMapView.onDestroy();
        // 释放bitmap
        if(startIcon!=null)
        	startIcon.recycle();
        if(endIcon!=null)
        	endIcon.recycle();
		super.onDestroy();
	}
	
	public void finish(View v){
		finish();
	}
}
