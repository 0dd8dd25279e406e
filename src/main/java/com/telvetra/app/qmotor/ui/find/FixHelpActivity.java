/*
 * Lists rescue merchants near the user, one page at a time, from app/rescue/list_care_mch/. The
 * list can be filtered by a type scope and by a province and city address. The first load waits
 * for a location fix in onLocationValue, and pull-to-refresh restarts positioning rather than
 * loading directly. Every HTTP response goes to onOverResult, which tells them apart by request
 * string: the province list, the city list (matched against cityApi), or otherwise merchant
 * results. Province and city lists are static and feed SelectAreaWindow. The static selection
 * state of SelectAreaWindow and SelectTypeWindow is reset when the activity is destroyed.
 */
package com.telvetra.app.qmotor.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseLocationActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.CityAdapter;
import com.telvetra.app.qmotor.adapter.FindCommonAdapter;
import com.telvetra.app.qmotor.adapter.TypeAdapter;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;
import com.telvetra.app.qmotor.ui.address.Cityinfo;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模块：汽车救援
 * 功能：所有请求汽车救援的商家列表
 */
public class FixHelpActivity extends BaseLocationActivity implements View.OnClickListener,AsyncCacheHttpForGet.LoadOverListener,
		AdapterView.OnItemClickListener,SelectTypeWindow.OnTypeItemClickListener,SelectAreaWindow.OnClickAreaListener,SelectAreaWindow.onTouchWindowOutsideListener,
		SelectTypeWindow.onTouchSelectTypeWindowOutsideListener,JXListView.IXListViewListener{

	/**
	 * Page numbers start at 1. Page 1 replaces the list, and higher pages are appended to it.
	 */
	private int page = 1;
	private List<FindCommonBean> dataList = new ArrayList<FindCommonBean>();
	private FindCommonAdapter mAdapter = null;
	private ImageButton searchBtn;
	/**
	 * onTypeItemClick translates these labels into scope values.
	 */
	private String[] data = { "全部","4s店", "维修保养","驿站" };
	private SelectAreaWindow areaWindow;
	private RelativeLayout typeBtn;
	private TextView typeText;
	private RelativeLayout cityBtn;
	private TextView cityText;
	private ImageView typePullDown,cityPullDown,divider;
	private JXListView mListview;
	private String address = "";
	private int provincePos;
	
	/** 网络请求参数 */
	private String scope = "";
	private String keyword = "";
	
	/**
	 * The list is static, so it outlives this activity. After a non-empty load, index 0 is a
	 * synthetic "全国" entry with id "0".
	 */
	private static List<Cityinfo> province_list = new ArrayList<Cityinfo>();
	private static List<Cityinfo> city_list = new ArrayList<Cityinfo>();
	/**
	 * Holds the URL of the latest city request, so onOverResult can recognize its response. A
	 * newer request overwrites it.
	 */
	private String cityApi = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_fix_help);
	}

	@Override
	protected void onInitViews() {
		showSweetProgress("正在确定您的位置,请稍后", true);
		mListview = (JXListView) findViewById(R.id.fix_help_listview);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);
		searchBtn = (ImageButton) findViewById(R.id.search_icon);
		typeBtn = (RelativeLayout) findViewById(R.id.fix_help_type_btn);
		cityBtn = (RelativeLayout) findViewById(R.id.fix_help_city_btn);
		typeText = (TextView) findViewById(R.id.fix_help_type_textView);
		cityText = (TextView) findViewById(R.id.fix_help_city_textView);
		typePullDown = (ImageView) findViewById(R.id.type_pulldown_icon);
		cityPullDown = (ImageView) findViewById(R.id.city_pulldown_icon);
		divider = (ImageView) findViewById(R.id.divider);
		searchBtn.setOnClickListener(this);
		typeBtn.setOnClickListener(this);
		cityBtn.setOnClickListener(this);
	}

	@Override
	protected void onLocationValue() {
		// 拿到定位后的初始化数据
		loadingData();
		// The location client is stopped after the first fix, so that no further fixes trigger
		// more loads until onRefresh starts it again.
		mLocationClient.stop();
		hidingSweetProgress();
	}
	
	@Override
	public void onLoadMore() {
		page++;
		loadingData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		mLocationClient.start();
		showSweetProgress("正在重新定位,请稍后", true);
	}

	/** 网络请求 */
	private void loadingData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The coordinates come from the base location activity, and onSelectCity sets them to 0.
		// The name parameter is always sent empty.
		params.put("latitude", mLantitude);
		params.put("longitude", mLongtitude);
		params.put("page", page);
		params.put("address", address);
		params.put("name", "");
		params.put("scope", scope);
		params.put("keyword", keyword);
		String requestApi = ParamsUtils.buildParams("app/rescue/list_care_mch/", params);
		AsyncCacheHttpForGet.getInstance(this);
		// The response comes back through onOverResult, where this URL matches neither the
		// province request nor cityApi, so it is handled as merchant results.
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}
	
	/** 将结果集合显示在列表上 */
	protected void showList(List<FindCommonBean> getList) {
		// Load-more stays enabled only while pages return at least 10 items. For example, 7
		// results disable it and 10 results keep it on.
		if(page!=1){
			mListview.setPullLoadEnable(getList.size()>=10);
			for(FindCommonBean mInfo:getList){
				dataList.add(mInfo);
			}
			mAdapter.notifyDataSetChanged();
			return;
		}
		if(getList.size()<10){
			mListview.setPullLoadEnable(false); //结果集合小于10条,关闭加载更多
		}else{
			mListview.setPullLoadEnable(true);  //否则,开启加载更多
		}
		// dataList now points at the returned list itself, and a new adapter is bound to it.
		dataList = getList;
		if (mAdapter != null) {
			mAdapter = null;
		}
		mAdapter = new FindCommonAdapter(this, dataList,"fix_help");
		mListview.setAdapter(mAdapter);
	}

	public void finish(View view) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the static selections shared with the popup windows to -1 or empty, so the next
		// screen starts with no selection.
		SelectTypeWindow.typePos = -1;
		SelectAreaWindow.selectedMap.clear();
		SelectAreaWindow.cityPos = -1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 打开商家详情页面
		Intent intent = new Intent(this,RepairSiteDetailActivity.class);
		intent.putExtra("type", "fix_help");
		// List positions are offset by one from dataList, so position 1 maps to index 0.
		intent.putExtra("shop_id", dataList.get(position-1).getId());
		intent.putExtra("lantitude", dataList.get(position-1).getLatitude());
		intent.putExtra("longitude", dataList.get(position-1).getLongitude());
		intent.putExtra("address", dataList.get(position-1).getAddress());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_icon: // 搜索点击事件
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			intent.putExtra("type", "fix_search");
			startActivity(intent);
			break;
		case R.id.fix_help_type_btn: // 全部点击事件
			setColors(R.id.fix_help_type_btn); // 设置选中的颜色
			// A new type window is built on every tap and anchored below the divider.
			SelectTypeWindow typeWindow = new SelectTypeWindow(this,this,data,"TypeBtn");
			typeWindow.setOnTouchSelectTypeWindowOutsideListener(this);
			typeWindow.showAsBelow(divider);
			break;
		case R.id.fix_help_city_btn: // 附近点击事件
			setColors(R.id.fix_help_city_btn); // 设置选中的颜色
			// The area window is not shown here. It opens only when the province response arrives
			// and is non-empty.
			loadingProvince(); // 请求省份
			break;
		default:
			break;
		}
	}

	/** 设置选中颜色 */
	private void setColors(int id) {
		switch (id) {
		case R.id.fix_help_type_btn: // 设置选择全部的颜色
			// Opening a filter turns its label red and rotates its arrow. reSetColors turns the
			// label white and rotates the arrow back.
			typeText.setTextColor(getResources().getColor(R.color.red));
			typePullDown.setBackgroundResource(R.drawable.shop_pulldown_selected_icon);
			startanimation(typePullDown, 0);
			break;
		case R.id.fix_help_city_btn: // 设置选择附近的颜色
			cityText.setTextColor(getResources().getColor(R.color.red));
			cityPullDown.setBackgroundResource(R.drawable.shop_pulldown_selected_icon);
			startanimation(cityPullDown,0);
			break;

		default:
			break;
		}
	}

	/** 设置反选中颜色 */
	private void reSetColors(int id) {
		switch (id) {
		case R.id.fix_help_type_btn: // 设置选择全部的颜色
			typeText.setTextColor(getResources().getColor(R.color.white));
			typePullDown.setBackgroundResource(R.drawable.shop_pulldown_defaut_icon);
			startanimation(typePullDown, 1);
			break;
		case R.id.fix_help_city_btn: // 设置选择附近的颜色
			cityText.setTextColor(getResources().getColor(R.color.white));
			cityPullDown.setBackgroundResource(R.drawable.shop_pulldown_defaut_icon);
			startanimation(cityPullDown,1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 动画设置
	 */
	private void startanimation(ImageView imageView,int flag){
		RotateAnimation anim = null;
		// Flag 0 rotates the arrow from 0 to -180 degrees around its center, and flag 1 rotates it
		// back, each over 1000 ms. setFillAfter keeps the final angle.
		if(flag==0){
			anim = new RotateAnimation(0,-180, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);				
		}else if(flag==1){
			anim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		}
		anim.setDuration(1000);
		anim.setFillAfter(true);
		imageView.startAnimation(anim);
	}

	/** 加载省份 */
	private void loadingProvince(){
		AsyncCacheHttpForGet.getInstance(this);
		// onOverResult compares incoming requests with this exact string.
		AsyncCacheHttpForGet.getCacheHttp("app/common/list_province/", this);
	}
	
	/**
	 * 请求城市的接口 province_id:省份id
	 */
	protected void loadingCitys(String provinceId){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("province_id",provinceId);
		cityApi = ParamsUtils.buildParams("app/common/list_city/", params);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(cityApi, this);
	}
	
	/**
	 * 刷新城市列表
	 */
	protected void refreshWindow() {
		// Replaces the adapter of the static city list in SelectAreaWindow, so that window's list
		// must already exist.
		SelectAreaWindow.cityAdapter = new CityAdapter(FixHelpActivity.this, city_list);
		SelectAreaWindow.cityList.setAdapter(SelectAreaWindow.cityAdapter);
	}
	
	/** 显示省市级二级联动的下拉对话框 */
	protected void showWindow() {
		areaWindow = new SelectAreaWindow(this,province_list,city_list,this);
		areaWindow.setOnTouchWindowOutsideListener(this);
		areaWindow.showAsBelow(divider);
	}
	
	@Override
	public void onTypeItemClick(int position, TypeAdapter adapter) {
		//设置类型的值
		typeText.setText(adapter.getItem(position));
		reSetColors(R.id.fix_help_type_btn);
		
		// The label maps to a scope: "全部" to the empty string, "4s店" to "4s", "维修保养" to "care",
		// and any other label to "waystation".
		if(adapter.getItem(position).equals("全部")){
			scope = "";
		}else if(adapter.getItem(position).equals("4s店")){
			scope = "4s";
		}else if(adapter.getItem(position).equals("维修保养")){
			scope = "care";
		}else{
			scope = "waystation";
		}
		//进行列表请求
		page = 1;
		loadingData();
	}
	

	@Override
	public void onSelectProvince(int position) {
		provincePos = position;
		// Picking "全国" at index 0 makes the city list contain only that entry, with no network
		// call. Any other province fetches its cities by id.
		if(position==0){
			city_list.clear();
			city_list.add(province_list.get(0));
			//刷新城市列表
			refreshWindow();
		}else{
			loadingCitys(province_list.get(position).getId());
		}
	}

	@Override
	public void onSelectCity(int position) {
		//设置城市的值
		cityText.setText(city_list.get(position).getCity_name());
		reSetColors(R.id.fix_help_city_btn);
		// The coordinates are sent as 0 until the next location fix, and the search then relies on
		// address.
		mLantitude = 0;
		mLongtitude = 0;
		page = 1;
		if(provincePos == 0){
			address = "";
		}else{
			// The address joins the province and city names with no separator. For example, "广东"
			// and "广州" give "广东广州". With "全国" selected, the address is empty.
			address = province_list.get(provincePos).getCity_name()+city_list.get(position).getCity_name();
		}
		loadingData();
	}
	@Override
	public void onTouchWindowOutside() {
		reSetColors(R.id.fix_help_city_btn);
	}
	
	@Override
	public void onTouchSelectTypeWindowOutside() {
		reSetColors(R.id.fix_help_type_btn);
	}
	
	/** 网络请求完成状态回调,结束刷新状态 */
	private void onLoadView(){
		// Both indicators are stopped whichever of refresh or load-more was running.
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}
	
	@Override
	public void onOverResult(String request, String result) {
		if(request.equals("app/common/list_province/")){
			province_list = ResponseUtils.getList(this, result,"province");
			// The "全国" entry is added and the window opened only when at least one province came
			// back.
			if(province_list.size()>0){
				Cityinfo mCityInfo = new Cityinfo();
				mCityInfo.setCity_name("全国");
				mCityInfo.setId("0");
				province_list.add(0,mCityInfo);
				//显示一个有一级联动的窗口
				showWindow();
			}
		}else if(request.equals(cityApi)){
			city_list = ResponseUtils.getList(this, result, "city");
			if(city_list!=null && city_list.size()>0){
				refreshWindow();
			}
		}else{
			// Anything that is neither a province nor a city response is treated as merchant
			// results. The indicators are stopped first, even when the parsed list is null.
			onLoadView();
			List<FindCommonBean> getList = ResponseUtils.getFixHelpList(
					this, result);
			if(getList!=null){
				showList(getList);
			}
		}
	}

}
