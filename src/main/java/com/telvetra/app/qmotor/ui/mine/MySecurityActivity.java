/*
 * Lists the insurance records for the stored token in a pull-to-refresh list, opens a detail
 * screen on row click and starts payment for unpaid orders. loadingData requests the current page
 * through AsyncCacheHttpForGet, and onOverResult parses the result with
 * ResponseUtils.getSecurityList and hands it to showList. showList replaces securityDataList for
 * page 1 and appends otherwise. The adapter calls back into onOrderPosition, which opens
 * PayActivity only for records whose status is NEW.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.SecurityAdapter;
import com.telvetra.app.qmotor.modle.get.SecurityBean;
import com.telvetra.app.qmotor.shop.data.PayInfoBean;
import com.telvetra.app.qmotor.ui.shop.PayActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySecurityActivity extends BaseFragmentActivity implements
		JXListView.IXListViewListener, AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener, SecurityAdapter.OrderListener{

	private JXListView mListview;
	private SecurityAdapter mSecurityAdapter;
	private List<SecurityBean> securityDataList = new ArrayList<SecurityBean>();
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_my_security);
	}

	@Override
	protected void onInit() {
		mListview = (JXListView) findViewById(R.id.security_listview);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);
	}

	@Override
	protected void onData() {
		loadingData();
	}

	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	private void loadingData() {
		String url = "app/insurance/list_my_insurance/";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("page", page);
		String requestApi = ParamsUtils.buildParams(url, params);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, SecurityDetail1Activity.class);
		// Both extras come from the same row, one index below the list position, so position 1
		// reads index 0.
		intent.putExtra("security_id", securityDataList.get(position - 1).getId());
		intent.putExtra("pic", securityDataList.get(position - 1).getPic());
		startActivity(intent);
	}

	public void finish(View view) {
		finish();
	}

	@Override
	public void onLoadMore() {
		page++;
		loadingData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingData();
	}

	@Override
	public void onOverResult(String request, String result) {
		onLoadView();
		List<SecurityBean> getData = ResponseUtils.getSecurityList(this, result); 
		// A result that yields no list changes nothing beyond stopping the spinners.
		if(getData != null){
			showList(getData);
		}
	}

	protected void showList(List<SecurityBean> getData) {
		if(page != 1){
			mListview.setPullLoadEnable(getData.size() >= 10);
			for (SecurityBean securityBean : getData) {
				securityDataList.add(securityBean);
			}
			mSecurityAdapter.notifyDataSetChanged();
			return;
		}

		// For example, a first page of 7 records turns load-more off and a page of 10 turns it on.
		// Later pages keep it on only while they hold at least 10.
		if (getData.size() < 10) {
			mListview.setPullLoadEnable(false);
		} else
			mListview.setPullLoadEnable(true);
		securityDataList = getData;
		if (mSecurityAdapter != null)
			mSecurityAdapter = null;

		mSecurityAdapter = new SecurityAdapter(this, securityDataList);
		// The order listener is attached to every new adapter, because showList builds a fresh one
		// for each first page.
		mSecurityAdapter.setOrderListener(this);
		mListview.setAdapter(mSecurityAdapter);
	}

	@Override
	public void onOrderPosition(int position) {
		// Unlike onItemClick, this position indexes securityDataList directly. Any status other
		// than NEW does nothing. For NEW, the order number and total fee go to PayActivity inside
		// a PayInfoBean, with pay_page set to insurance.
		if(securityDataList.get(position).getSt().equals("NEW")){
			Intent intent = new Intent();
			PayInfoBean payInfo = new PayInfoBean();
			payInfo.setOrderNo(securityDataList.get(position).getOrder_no());
			payInfo.setTotalFee(securityDataList.get(position).getTotal_fee());
			intent.putExtra("pay_order_info", payInfo);
			intent.putExtra("pay_page", "insurance");
			intent.setClass(this, PayActivity.class);
			startActivity(intent);
		}
	}
}
