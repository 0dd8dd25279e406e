/*
 * Lists after-sales merchants near the user, filtered by the brand of the user's stored
 * motorcycle. When the view is created, a location receiver is registered and MyLocationService is
 * started. The first location broadcast stops the service, stores the coordinates and requests
 * page 1. Refresh and load-more reuse the latest coordinates. Page 1 replaces the list and
 * adapter, later pages append, and fewer than 10 results turn load-more off.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.MyLocationService;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.NearByShopAdaper;
import com.telvetra.app.qmotor.modle.get.NearByShopBean;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.modle.send.ServiceAddress;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 附近的售后商家
 */
public class NearByFragment extends BaseFragment implements JXListView.IXListViewListener,
		AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener {

	private JXListView mListview;
	private int page = 1;
	private NearByShopAdaper mAdapter = null;
	private List<NearByShopBean> dataList = new ArrayList<NearByShopBean>();
	private UserInfo userinfo = null;
	/**
	 * Last received coordinates. They stay 0.0 until the first location broadcast, so a refresh
	 * before then sends zeros.
	 */
	private double mLantitude, mLongtitude;
	/**
	 * Ensures only the first location fix triggers a load. Later fixes just update the
	 * coordinates.
	 */
	private boolean isFirstBDLocation = true;
	private LocationReceiver receiver;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collection, null);
		mListview = (JXListView) view.findViewById(R.id.my_collection_listview);
		mListview.setOnItemClickListener(this);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		// When the view is recreated, the existing adapter is reattached so loaded rows are kept.
		if (mAdapter != null) {
			mListview.setAdapter(mAdapter);
		}

		userinfo = CustomerUtil.getUserInfo(getActivity());

		// The null check prevents registering a second receiver if onCreateView runs again.
		if (receiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			receiver = new LocationReceiver();
			intentFilter.addAction("location_service_action");
			getActivity().registerReceiver(receiver, intentFilter);
		}

		startLocation();

		return view;
	}

	/**
	 * 开始定位服务
	 */
	private void startLocation() {
		Intent intent = new Intent(getActivity(), MyLocationService.class);
		// Starts the same service as stopLocation, with location_operate 1 here and 0 there.
		intent.putExtra("location_operate", 1);
		getActivity().startService(intent);
	}

	/**
	 * 停止定位服务
	 */
	private void stopLocation() {
		Intent intent = new Intent(getActivity(), MyLocationService.class);
		intent.putExtra("location_operate", 0);
		getActivity().startService(intent);
	}

	/**
	 * 请求售后列表
	 */
	private void loadingData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("latitude", mLantitude);
		params.put("longitude", mLongtitude);
		// The distance is a fixed string and does not depend on the user.
		params.put("distance", "1000000");
		params.put("page", page);
		params.put("scope", "4s");
		// The brand id comes from the UserInfo read in onCreateView, the same record the model
		// list screen saves via CustomerUtil.saveUserInfo.
		params.put("brand_id", userinfo.getMoto_brand_id());
		String requestApi = ParamsUtils.buildParams("app/merchant/get_care_mch_nearby/", params);

		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	/**
	 * 售后列表
	 */
	protected void showNearByShopList(List<NearByShopBean> getList) {
		// Later pages append to the page-1 list and notify the existing adapter.
		if (page != 1) {
			for (NearByShopBean item : getList) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
			if (getList.size() < 10) {
				mListview.setPullLoadEnable(false);
			}
			return;
		}
		dataList = getList;
		if (mAdapter != null) {
			mAdapter = null;
		}

		mAdapter = new NearByShopAdaper(getActivity(), dataList);
		mListview.setAdapter(mAdapter);

		// Load-more stays on only after a full page of 10 or more.
		if (getList.size() < 10) {
			mListview.setPullLoadEnable(false);
		} else {
			mListview.setPullLoadEnable(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
		// List positions are one ahead of dataList indexes, so position 1 opens dataList index 0.
		intent.putExtra("shop_detail", dataList.get(position - 1));
		startActivity(intent);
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

	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onOverResult(String request, String result) {
		// The indicator is stopped before parsing, so it stops even when the response yields null.
		onLoadView();
		List<NearByShopBean> getList = ResponseUtils.getNearByShopList(getActivity(), result);
		if (getList != null) {
			showNearByShopList(getList);
		}
	}

	/**
	 * 接收定位服务广播
	 */
	private class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("location_service_action")) {
				ServiceAddress mAddress = (ServiceAddress) intent.getSerializableExtra("location_datas");
				if (mAddress != null) {
					// Every non-null fix sends a stop request and updates the coordinates. Only
					// the first one also loads data.
					stopLocation();
					mLantitude = mAddress.getLatitude();
					mLongtitude = mAddress.getLongitude();
					if (isFirstBDLocation) {
						isFirstBDLocation = false;
						loadingData();
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver from the hosting activity it was registered on.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
}
