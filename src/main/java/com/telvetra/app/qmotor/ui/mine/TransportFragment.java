/*
 * Shows one paged list of either insurance ("security") or transport orders, chosen by
 * fragmentType. loadingData requests the current page from the matching endpoint. onOverResult
 * stops the list indicators and passes the parsed reply to showList or showSecurityList: page 1
 * replaces the data and adapter, and later pages append. Pull-to-refresh resets page to 1 and
 * load-more increments it. A receiver registered in onCreateView reloads page 1 on refresh
 * broadcasts, row clicks open detail screens, and adapter callbacks open payment or detail screens
 * for orders still in state NEW.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.app.Activity;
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
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.SecurityAdapter;
import com.telvetra.app.qmotor.adapter.TransportAdapter;
import com.telvetra.app.qmotor.modle.get.SecurityBean;
import com.telvetra.app.qmotor.modle.get.TransportBean;
import com.telvetra.app.qmotor.shop.data.PayInfoBean;
import com.telvetra.app.qmotor.ui.home.TransportDetailActicity;
import com.telvetra.app.qmotor.ui.shop.PayActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransportFragment extends BaseFragment implements
		JXListView.IXListViewListener, AdapterView.OnItemClickListener,
		SecurityAdapter.OrderListener, TransportAdapter.TransportOrderListener,
		AsyncCacheHttpForGet.LoadOverListener {

	private JXListView mListview;

	private TransportAdapter mAdapter;

	private SecurityAdapter mSecurityAdapter;

	private String requestApi;


	/**
	 * Sent with every request; 1 makes the reply replace the list, and any other value makes it
	 * append.
	 */
	private int page = 1;

	private List<TransportBean> tranportDataList = new ArrayList<TransportBean>();

	private List<SecurityBean> securityDataList = new ArrayList<SecurityBean>();

	/**
	 * With a value other than "security" or "transport", the insurance URL is requested but
	 * onOverResult ignores the reply.
	 */
	private String fragmentType;// 判断是配送还是保险

	private RefreshOrderRecivier receiver = null;

	
	/**
	 * Set by the two-argument constructor, or taken from getActivity in onCreateView when null, as
	 * after the no-argument constructor.
	 */
	private Activity activity;
	public TransportFragment(String type,Activity activity){
		this.fragmentType = type;
		this.activity =activity;
	}

	public TransportFragment(){
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// After recreation through the no-argument constructor, the type saved in
		// onSaveInstanceState is restored here.
		if (fragmentType == null && savedInstanceState != null) {
			fragmentType = savedInstanceState.getString("fragmentType");
		}
		if (activity == null) {
			activity = getActivity();
		}
		View view = inflater.inflate(R.layout.fragment_transport, null);

		mListview = (JXListView) view.findViewById(R.id.transport_listview);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);

		IntentFilter intentFilter = new IntentFilter();
		receiver = new RefreshOrderRecivier();
		intentFilter.addAction("modify_info_success");
		intentFilter.addAction("onRefresh_OrderList");
		// Registered on the activity field; onDestroy unregisters through getActivity().
		activity.registerReceiver(receiver, intentFilter);

		// Each view creation requests the page the counter currently holds.
		loadingData();

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fragmentType", fragmentType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		if ("security".equals(fragmentType)) {
			intent.setClass(activity, SecurityDetail1Activity.class);
			// Row positions are shifted by one against the data lists: position 1 reads index 0.
			intent.putExtra("security_id", securityDataList.get(position - 1)
					.getId());
			intent.putExtra("pic", securityDataList.get(position - 1).getPic());
			startActivity(intent);
		}else {
			intent.setClass(getActivity(), TransportDetailActivity.class);
			intent.putExtra("transport_id", tranportDataList.get(position - 1)
					.getId());
			startActivity(intent);
		}
	}

	private void loadingData() {

		// The insurance endpoint is the default and is replaced only for the "transport" type.
		String url = "app/insurance/list_my_insurance/";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("page", page);
		if ("transport".equals(fragmentType)) {
			url = "app/transport/list_my_transport/";
		}
		requestApi = ParamsUtils.buildParams(url, params);
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	protected void showSecurityList(List<SecurityBean> getData) {

		// Later pages keep load-more only when full and append into the current list.
		if (page != 1) {
			mListview.setPullLoadEnable(getData.size() >= 10);
			for (SecurityBean data : getData) {
				securityDataList.add(data);
			}
			mSecurityAdapter.notifyDataSetChanged();
		} else {
			// The parsed list becomes the backing list of a new adapter, so later pages appended
			// to it show up through notifyDataSetChanged.
			securityDataList = getData;
			// A first page of 7 rows turns load-more off; a full page of 10 keeps it on.
			if (getData.size() < 10) {
				mListview.setPullLoadEnable(false);
			} else {
				mListview.setPullLoadEnable(true);
			}
			if (mSecurityAdapter != null)
				mSecurityAdapter = null;

			mSecurityAdapter = new SecurityAdapter(activity, securityDataList);
			mSecurityAdapter.setOrderListener(this);
			mListview.setAdapter(mSecurityAdapter);
		}

	
	}

	protected void showList(List<TransportBean> getData) {
		if (page != 1) {
			mListview.setPullLoadEnable(getData.size() >= 10);
			for (TransportBean data : getData) {
				tranportDataList.add(data);
			}
			// Appending needs the adapter built by an earlier page-1 reply.
			mAdapter.notifyDataSetChanged();
		} else {
			if (getData.size() < 10) {
				mListview.setPullLoadEnable(false);
			} else {
				mListview.setPullLoadEnable(true);
			}
			// Replaces the list reference, and the new adapter below is built on it, so appends on
			// later pages reach the displayed list.
			tranportDataList = getData;
			if (mAdapter != null)
				mAdapter = null;

			mAdapter = new TransportAdapter(activity, tranportDataList);
			mAdapter.setTransportOrderListener(this);
			mListview.setAdapter(mAdapter);
		}
		
	}

	@Override
	public void onLoadMore() {
		// Because page is no longer 1, the reply is appended to the current list.
		page++;
		loadingData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingData();
	}

	/**
	 * Runs first on every reply, so whichever indicator was active, refresh or load-more, stops.
	 */
	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onOrderPosition(int position) {
		// Only unpaid (NEW) orders open payment, with order number and total fee packed into a
		// PayInfoBean; this index is used directly, unlike onItemClick's position minus one.
		if (securityDataList.get(position).getSt().equals("NEW")) {
			Intent intent = new Intent();
			PayInfoBean payInfo = new PayInfoBean();
			payInfo.setOrderNo(securityDataList.get(position).getOrder_no());
			payInfo.setTotalFee(securityDataList.get(position).getTotal_fee());
			intent.putExtra("pay_order_info", payInfo);
			intent.putExtra("pay_page", "insurance");
			intent.setClass(activity, PayActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onTransportOrderPosition(int position) {
		// An unpaid (NEW) transport order opens the home detail screen with its order number,
		// estimated fee and id.
		if (tranportDataList.get(position).getSt().equals("NEW")) {
			Intent intent = new Intent();
			intent.putExtra("order_num", tranportDataList.get(position)
					.getOrder_no());
			intent.putExtra("new", "unpaid");
			intent.putExtra("price", tranportDataList.get(position)
					.getEstimated_fee());
			intent.putExtra("id", tranportDataList.get(position).getId());
			intent.setClass(activity, TransportDetailActicity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onOverResult(String request, String result) {
		onLoadView();
		// The type picks the parser; a null result leaves the list as it was, though the
		// indicators have already stopped.
		if ("transport".equals(fragmentType)) {
			List<TransportBean> getData = ResponseUtils.getTransportList(activity, result);
			if (getData != null) {
				showList(getData);
			}
		}else if ("security".equals(fragmentType)) {
			List<SecurityBean> getData = ResponseUtils.getSecurityList(activity, result);
			if (getData != null) {
				showSecurityList(getData);
			}
		}
		
	}

	private class RefreshOrderRecivier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The refresh broadcast reloads page 1 for both list types.
			if (intent.getAction().equals("onRefresh_OrderList")) {
				onRefresh();
			} else if (intent.getAction().equals("modify_info_success") && "transport".equals(fragmentType)) {
				// An edited transport order: the transport list reloads from page 1.
				onRefresh();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

}
