/*
 * Lists the transport orders for the stored token in a pull-to-refresh list, opens a detail screen
 * on row click and reopens unpaid orders for payment. loadingData requests the current page
 * through AsyncCacheHttpForGet, and onOverResult parses the result with
 * ResponseUtils.getTransportList. showList then replaces or extends tranportDataList. The adapter
 * reports order taps to onTransportOrderPosition, which acts only on orders whose status is NEW.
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
import com.telvetra.app.qmotor.adapter.TransportAdapter;
import com.telvetra.app.qmotor.modle.get.TransportBean;
import com.telvetra.app.qmotor.ui.home.TransportDetailActicity;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTransportActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,AsyncCacheHttpForGet.LoadOverListener,TransportAdapter.TransportOrderListener, JXListView.IXListViewListener{
	private JXListView mListview;
	private TransportAdapter mAdapter = null;
	private List<TransportBean> tranportDataList = new ArrayList<TransportBean>();
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_my_transport);
	}

	@Override
	protected void onInit() {
		mListview = (JXListView)findViewById(R.id.transport_listview);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		// Load-more is switched on once here, and showList never turns it off, so the footer stays
		// available whatever size a page has.
		mListview.setPullLoadEnable(true);
		mListview.setOnItemClickListener(this);
	}

	@Override
	protected void onData() {
		loadingData();
	}

	private void loadingData() {
		String url = "app/transport/list_my_transport/";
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
		intent.setClass(this, TransportDetailActivity.class);
		// The list position runs one ahead of tranportDataList, so position 1 opens the order at
		// index 0.
		intent.putExtra("transport_id", tranportDataList.get(position - 1).getId());
		startActivity(intent);
	}

	public void finish(View view) {
		finish();
	}

	@Override
	public void onLoadMore() {
		page ++;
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
		onLoadView();
		List<TransportBean> getData = ResponseUtils.getTransportList(this, result); 
		if(getData != null){
			showList(getData);
		} else if (page > 1) {
			// For example, if page 2 yields no list, page goes back to 1 and the next load-more
			// requests page 2 again.
			page--;
		}
	}

	protected void showList(List<TransportBean> getData) {
		// Appending needs both a later page and an existing adapter. A later page that arrives
		// before any adapter exists is shown as a fresh list instead.
		if(page != 1 && mAdapter != null){
			for (TransportBean transportBean : getData) {
				tranportDataList.add(transportBean);
			}
			mAdapter.notifyDataSetChanged();
			return;
		}

		tranportDataList = getData;
		if (mAdapter != null)
			mAdapter = null;

		mAdapter = new TransportAdapter(this, tranportDataList);
		mAdapter.setTransportOrderListener(this);
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void onTransportOrderPosition(int position) {
		// The adapter's position indexes tranportDataList directly. For a NEW order,
		// TransportDetailActicity receives the order number, the estimated fee as price, the id
		// and a new extra of unpaid. Other statuses do nothing.
		if(tranportDataList.get(position).getSt().equals("NEW")){
			Intent intent = new Intent();
			intent.putExtra("order_num", tranportDataList.get(position).getOrder_no());
			intent.putExtra("new", "unpaid");
			intent.putExtra("price", tranportDataList.get(position).getEstimated_fee());
			intent.putExtra("id", tranportDataList.get(position).getId());
			intent.setClass(this, TransportDetailActicity.class);
			startActivity(intent);
		}
	}
}
