/*
 * Shows one ride stop passed in as a serialized RouteStopBean: its text fields, its route on a map
 * and its speed profile as a line chart. onData splits the lat/lng detail on "|" into "lat:lng"
 * pairs and the speed detail on ",", and closes the screen if the bean or the user info is missing
 * or the first entry of either split is empty. The parsed points draw a polyline with start and
 * end markers, and tapping the map hands the same point list to the larger map screen. The map
 * view is paused, resumed and destroyed along with the activity, and the marker icons are recycled
 * on destroy.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.RouteStopBean;
import com.telvetra.app.qmotor.modle.get.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RideStopsDetailActivity extends BaseFragmentActivity implements BaiduMap.OnMapClickListener{
	
	/**
	 * Intent extra key under which callers put the RouteStopBean.
	 */
	public static final String RIDE_DETAIL_DATA = "ride_detail_data";
	
	private UserInfo userInfo;
	/**
	 * Split pieces of the detail strings; the chart gets one entry for each piece of speeds.
	 */
	private String[] speeds,lanLngs;
	private TextView dateDesc, timeDetail, motoBrand, motoModel, averageRate, highRate, highAngle, dstance, timeSpan, height;

	private MapView mMapView = null;
	private BitmapDescriptor startIcon = null;
	private BitmapDescriptor endIcon = null;
	/**
	 * Route coordinates parsed in onData, used both for drawing and for the larger map screen.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();
	private LineChart mLineChart;
	private BaiduMap mBaiduMap;	
	Marker mMarkerOne;
	Polyline mPolyline;
	@SuppressLint("SdCardPath")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized with the application context before setContentView inflates
		// the MapView.
		SDKInitializer.initialize(getApplicationContext());
		MapView.setCustomMapStylePath("/data/data/com.telvetra.app.qmotor/files/custom_config");
		setContentView(R.layout.aty_ride_data_detail);
	}

	@Override
	protected void onInit() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		startIcon = BitmapDescriptorFactory.fromResource(R.drawable.bmap_start_icon);
	    endIcon = BitmapDescriptorFactory.fromResource(R.drawable.bmap_end_icon);

		mLineChart = (LineChart) findViewById(R.id.ride_route_line_chart);
		dateDesc = (TextView) findViewById(R.id.ride_time_desc);
		timeDetail = (TextView) findViewById(R.id.ride_time_detail);
		motoBrand = (TextView) findViewById(R.id.ride_moto_brand);
		motoModel = (TextView) findViewById(R.id.ride_moto_xinghao);
		averageRate = (TextView) findViewById(R.id.ride_ava_rate);
		highRate = (TextView) findViewById(R.id.ride_high_rate);
		highAngle = (TextView) findViewById(R.id.ride_high_angle);
		dstance = (TextView) findViewById(R.id.ride_distance);
		timeSpan = (TextView) findViewById(R.id.ride_time_span);
		height = (TextView) findViewById(R.id.ride_height);
		
	}

	@Override
	protected void onData() {
		userInfo = CustomerUtil.getUserInfo(this);
		RouteStopBean stopBean = (RouteStopBean) getIntent().getSerializableExtra(RIDE_DETAIL_DATA);
		if(stopBean != null && userInfo != null){
			timeDetail.setText(stopBean.getCreate_time());
			motoBrand.setText(userInfo.getMotoBrand());
			motoModel.setText(userInfo.getMotoName());
			averageRate.setText(stopBean.getAverage_speed());
			highRate.setText(stopBean.getHigh_speed());
			highAngle.setText(stopBean.getHigh_angle());
			dstance.setText(stopBean.getMileage());
			timeSpan.setText(stopBean.getTime_span());
			height.setText(stopBean.getHigh_altitude());
			dateDesc.setText(stopBean.getTitle());
			
			// Example: "30,42.5,38" gives three chart values, and "31.2:121.4|31.3:121.5" gives
			// two map points with latitude first.
			speeds = stopBean.getTrip_speed_detail().split(",");
			lanLngs = stopBean.getTrip_lat_lng_detail().split("\\|");
			if(lanLngs.length == 0 || speeds.length == 0 || lanLngs[0].isEmpty() || speeds[0].isEmpty()){
				finish();
				return;
			}
			for (int i = 0; i < lanLngs.length; i++) {
				String[] currentLanLng = lanLngs[i].split(":");
				// Each piece must contain a ':' with a number on both sides; the values pass
				// through Float before becoming LatLng coordinates.
				LatLng point = new LatLng(Float.valueOf(currentLanLng[0]).floatValue(), Float.valueOf(currentLanLng[1]).floatValue());
				points.add(point);
			}
			
			// A line needs at least two points, so a single point draws no polyline.
			if(points.size() > 1){
			 OverlayOptions ooPolyline = new PolylineOptions().width(12).color(Color.rgb(96,182,237)).points(points);
		     mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
			}
		
		    // One point gets only the start marker at zoom 15; otherwise start and end markers go
		    // at the first and last points, and the camera centers on the middle point at zoom 13
		    // (5 points center on index 2).
		    if(points.size() == 1){
		    	MarkerOptions ooA = new MarkerOptions().position(points.get(0)).icon(startIcon).zIndex(14).draggable(true);
		        mMarkerOne = (Marker) mBaiduMap.addOverlay(ooA);
		    	MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(points.get(0), 15);
		        mBaiduMap.animateMapStatus(u);
		    }else{
		    	
		    	MarkerOptions ooA = new MarkerOptions().position(points.get(0)).icon(startIcon).zIndex(14).draggable(true);
		        mMarkerOne = (Marker) mBaiduMap.addOverlay(ooA);
		        MarkerOptions ooB = new MarkerOptions().position(points.get(points.size() - 1)).icon(endIcon).zIndex(14).draggable(true);
		        mMarkerOne = (Marker) mBaiduMap.addOverlay(ooB);
		    	MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(points.get((int) Math.floor(points.size() / 2)), 13);
		        mBaiduMap.animateMapStatus(u);
		    }
			
			// The chart length follows the speed count, which need not match the number of map
			// points.
			LineData mLineData = getLineData(speeds.length);
			showChart(mLineChart, mLineData);
		}else{
			finish();
		}
	}

	/**
	 * Styles the chart with no borders, no right axis and no legend, attaches the data, then
	 * animates it along x over 2000 ms.
	 */
	private void showChart(LineChart lineChart, LineData lineData) {
		//设置折线图表格的边线
		lineChart.setDrawBorders(false);
		lineChart.setDescription("");// 数据描述
		//无数据情况下的描述
		lineChart.setNoDataTextDescription("You need to provide data for the chart.");
		lineChart.setDrawGridBackground(true);
		lineChart.setGridBackgroundColor(0x0fffffff);
		// disable pinch zoom
		lineChart.setPinchZoom(false);
		//设置背景颜色
		lineChart.setBackgroundColor(getResources().getColor(R.color.cubicbg));
		lineChart.getAxisRight().setEnabled(false);

		XAxis xAxis = lineChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setTextColor(getResources().getColor(R.color.transparent));
		xAxis.setAxisLineColor(getResources().getColor(R.color.cubicLineColor));
		xAxis.setTextSize(6f);

		YAxis leftAxis = lineChart.getAxisLeft();
		leftAxis.setTextColor(getResources().getColor(R.color.text_grey));
		leftAxis.setAxisLineColor(getResources().getColor(R.color.cubicLineColor));
		leftAxis.setGridColor(getResources().getColor(R.color.cubicLineColor));

		// add data
		lineChart.setData(lineData);

		// get the legend
		Legend mLegend = lineChart.getLegend();
		mLegend.setForm(Legend.LegendForm.CIRCLE);
		mLegend.setFormSize(6f);
		mLegend.setTextColor(Color.WHITE);
		mLegend.setEnabled(false);
		lineChart.animateX(2000);
	}

	/**
	 * Builds one dataset whose x labels are "0" to count-1 and whose value at index i is speeds[i]
	 * parsed as a float; count must not exceed speeds.length.
	 */
	private LineData getLineData(int count) {
		//X轴的标注
		ArrayList<String> xValues = new ArrayList<String>();
		for(int i = 0; i < count ; i++){
			xValues.add("" + i);
		}
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		for(int i = 0; i < count ; i++){
			yValues.add(new Entry(Float.valueOf(speeds[i]).floatValue(), i));
		}
		//y轴的数据集合
		LineDataSet lineDataSet = new LineDataSet(yValues, null);
		lineDataSet.setDrawCircles(false);//是否在拐点处绘制圆
		lineDataSet.setDrawCubic(true);//画三次方线
		lineDataSet.setCubicIntensity(0.4f);//三次方线的拐角弧度
		lineDataSet.setLineWidth(1.75f);//设置曲线宽度
		//画的颜色
		lineDataSet.setColor(getResources().getColor(R.color.cubicred));
		//不绘制数值
		lineDataSet.setDrawValues(false);
		//不绘制高亮十字线
		lineDataSet.setDrawHighlightIndicators(false);

		ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
		lineDataSets.add(lineDataSet);
		// create a data object with the datasets
		LineData lineData = new LineData(xValues, lineDataSets);
		return lineData;
	}
	
	/**
	 * Takes a View so it matches the signature used by view click handlers.
	 */
	public void finish(View view) {
		finish();
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}
	@Override
	public void onMapClick(LatLng latLng) {
		// The point list is sent as the "route_data" extra; the cast relies on the ArrayList field
		// being Serializable.
		Intent intent = new Intent(this, BigBMapActivity.class);
		intent.putExtra("route_data", (Serializable) points);
		startActivity(intent);
	}
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// The map view is destroyed and both icons recycled before super.onDestroy runs.
		mMapView.onDestroy();
		if (startIcon != null){
			startIcon.recycle();
		}
		if (endIcon != null){
			endIcon.recycle();
		}
		super.onDestroy();
	}
}
