/*
 * Shows the user's ride records in a pull-to-refresh list fetched page by page from the server,
 * and lets the user open, edit or delete a record. The list request and the detail request both go
 * through the same cached GET helper and both come back through onOverResult, which tells them
 * apart by comparing the request URL with requestApi2. While an "addressBean" extra is present and
 * no "NewRideRecord" broadcast has arrived, tapping a record fetches its detail, appends that
 * address as an extra stop and opens the editor; otherwise the tap opens the detail screen. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.RouteRecordAdapter;
import com.telvetra.app.qmotor.modle.get.RideDetailBean;
import com.telvetra.app.qmotor.modle.get.RouteRecordBean;
import com.telvetra.app.qmotor.modle.get.RouteStopBean;
import com.telvetra.app.qmotor.modle.send.ServiceAddress;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class RideRecordActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener, AdapterView.OnItemLongClickListener, JXListView.IXListViewListener{

	private JXListView mListview;
	private RelativeLayout btnBack;
	private ImageButton addRecord;
	/**
	 * Backs the adapter: page 1 replaces it with the parsed list, later pages append to it, and
	 * clicks index it with position - 1.
	 */
	private List<RouteRecordBean> routeList = new ArrayList<RouteRecordBean>();
	private RouteRecordAdapter mAdapter = null;//骑行记录适配器
	/**
	 * Page number sent as "page", starting at 1; onLoadMore increments it, onRefresh resets it,
	 * and onOverResult steps it back when a later page fails to parse.
	 */
	private int page = 1;
	/**
	 * URL of the last detail request, kept so onOverResult can route the shared callback.
	 */
	private String requestApi2;
	/**
	 * Optional address passed in by the caller; it is used only while addedFlag is false.
	 */
	private ServiceAddress addressBean;
	private RideRecordReceiver receiver;
	/**
	 * Set once by the receiver, after which the address extra is no longer passed to the editor or
	 * appended as a stop.
	 */
	private boolean addedFlag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_ride_record);
		// The receiver stays registered until onDestroy, so a broadcast sent while this screen is
		// in the background still triggers a reload.
		IntentFilter intentFilter = new IntentFilter();
		receiver = new RideRecordReceiver();
		intentFilter.addAction("NewRideRecord");
        registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onInit() {
		addRecord = (ImageButton) findViewById(R.id.add_ride_record);
		btnBack = (RelativeLayout) findViewById(R.id.btn_back);
		mListview = (JXListView) findViewById(R.id.ride_record_listview);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);//设置下拉刷新
		mListview.setOnItemClickListener(this);
		mListview.setOnItemLongClickListener(this);
		addRecord.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	/**
	 * Stops both the refresh and load-more indicators; showRouteRecordList calls it first for
	 * every parsed list.
	 */
	private void onLoadView(){
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	protected void onData() {
		addressBean = (ServiceAddress) getIntent().getSerializableExtra("addressBean");
		loadingData();
	}
	
	/**
	 * Builds the trip-list URL from the token and current page; the reply arrives in the else
	 * branch of onOverResult.
	 */
	private void loadingData(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("page", page);
		String requestApi = ParamsUtils.buildParams("app/trip/get_user_trips/", params);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}
	
	protected void showRouteRecordList(List<RouteRecordBean> getList) {
		onLoadView();
		// Later pages append into the current list and keep load-more enabled only while a full
		// page arrives.
		if(page != 1){
			mListview.setPullLoadEnable(getList.size() >= 10);
			for (RouteRecordBean routeRecordBean : getList) {
				routeList.add(routeRecordBean);
			}
			mAdapter.notifyDataSetChanged();
		}else{
			// Page 1 replaces the list and builds a fresh adapter; for example, 7 records disables
			// load-more, while 10 or more enables it.
			if(getList.size() < 10){
				mListview.setPullLoadEnable(false);
			}else{
				mListview.setPullLoadEnable(true);
			}
			// routeList now refers to the parsed list itself, so later appends and deletions
			// change that same list.
			routeList = getList;
			if(mAdapter != null){
				mAdapter = null;
			}
			mAdapter = new RouteRecordAdapter(this, routeList);
			mListview.setAdapter(mAdapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.add_ride_record:
			Intent intent = new Intent(this, AddRideRecordActivity.class);
			// The address goes to the editor only until a new record has been broadcast; after
			// that the editor opens without it.
			if(addressBean != null && !addedFlag){
				intent.putExtra("AddressBean", addressBean);
			}
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position - 1 turns the row into a routeList index; with an unused address the detail is
		// fetched so the address can be added as a stop, otherwise only the id is passed on.
		if(addressBean != null && !addedFlag){
			loadingDetail(routeList.get(position - 1).getId());	
		}else{
			Intent intent = new Intent(this, RideDetailActivity.class);
			intent.putExtra("ride_record_id", routeList.get(position - 1).getId());
			startActivity(intent);
		}
	}

	private void loadingDetail(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("id", id);
		// Stored before the request is sent so the matching response can be recognized in
		// onOverResult.
		requestApi2 = ParamsUtils.buildParams("app/trip/get_trip_detail/", params);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi2, this);
	}
	
	@Override
	public void onLoadMore() {
		page += 1;
		loadingData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onOverResult(String request, String result) {
		// A response whose URL equals requestApi2 is a trip detail; any other response is treated
		// as a list page.
		if(TextUtils.equals(request, requestApi2)){
			Intent intent = new Intent(this, AddRideRecordActivity.class);
			RideDetailBean routeDetail = ResponseUtils.getRouteDetail(this, result);
			List<RouteStopBean> stops = routeDetail.getStops();
			// A detail without stops gets an empty list, so addStops and the editor always receive
			// a non-null list.
			if(stops == null){
				stops = new ArrayList<RouteStopBean>();
				routeDetail.setStops(stops);
			}
			if(!addedFlag){
				addStops(stops);
			}
			intent.putExtra("modify_data", routeDetail);
			startActivity(intent);
		}else{
			List<RouteRecordBean> getList = ResponseUtils.getRoutingList(this, result);
			if(getList != null){
				showRouteRecordList(getList);
			}else if(page > 1){
				page--;
			}
		}
	}

	/**
	 * Copies the address's position, time, mileage, speed, angle and altitude fields into a new
	 * stop appended at the end of stops.
	 */
	private void addStops(List<RouteStopBean> stops) {
		RouteStopBean item = new RouteStopBean();
		item.setAddress(addressBean.getAddress());
		item.setCreate_time(addressBean.getCreate_time());
		item.setLatitude(addressBean.getLatitude());
		item.setLongitude(addressBean.getLongitude());
		item.setMileage(addressBean.getMileage());
		item.setHigh_speed(addressBean.getHigh_speed());
		item.setHigh_angle(addressBean.getHigh_angle());
		item.setTime_span(addressBean.getTime_span());
		item.setHigh_altitude(addressBean.getHigh_altitude());
		item.setTrip_speed_detail(addressBean.getTrip_speed_detail());
		item.setTrip_lat_lng_detail(addressBean.getTrip_lat_lng_detail());
		item.setAverage_speed(addressBean.getAverage_speed());
		stops.add(item);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Asks for confirmation first; confirming turns the dialog into a progress dialog that
		// cannot be cancelled and starts the delete, and returning true consumes the long press.
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText("是否要删除条目")
		.setCancelText("取消")
		.setConfirmText("确定")
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog mDialog) {
				mDialog.dismissWithAnimation();
			}
		})
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog mDialog) {
				mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
				mDialog.setTitleText("正在删除记录")
						.showCancelButton(false)
						.setCancelable(false);
				mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
				loadingDelete(position, mDialog);
			}
		})
		.show();
		return true;
	}

	protected void loadingDelete(final int position, final SweetAlertDialog mDialog) {
		// Connectivity is checked before the request is built; the record id comes from routeList
		// at position - 1.
		if(NetWorkUtils.isNetworkAvailable(this)){
			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			voteMap.put("token", mSpUtil.getToken());
			voteMap.put("id", routeList.get(position - 1).getId());
			String requestApi = ParamsUtils.buildParams("app/trip/delete_trip/", voteMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String errorResponse,
						JSONObject errorObject) {
					mDialog.dismissWithAnimation();
					ShowToast.showShort(RideRecordActivity.this, R.string.net_break);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String result, JSONObject response) {
					// The row is removed locally and the adapter refreshed only when
					// isOperationErr returns true for the raw body; the dialog is dismissed in
					// both branches.
					if(ResponseUtils.isOperationErr(RideRecordActivity.this, result)){
						mDialog.dismissWithAnimation();
						routeList.remove(position - 1);
						if(mAdapter != null){
							mAdapter.notifyDataSetChanged();
						}
					}else{
						mDialog.dismissWithAnimation();
					}
				}
				@Override
				protected JSONObject parseResponse(String rawJsonData,
						boolean isFailure) throws Throwable {
					// No JSON object is parsed; onSuccess works from the raw result string
					// instead.
					return null;
				}
			});
		}else{
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private class RideRecordReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Marks the address as used and reloads page 1 so the new record appears.
			if (intent.getAction().equals("NewRideRecord")) {
				addedFlag = true;
				onRefresh();
			}
		}
	}
	
}
