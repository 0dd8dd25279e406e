/*
 * Shows the user's orders in a pull-to-refresh list, loading them page by page from the order list
 * endpoint and filtering them by the order type given in the launching intent. Refresh and
 * load-more both go through loadingData, whose cached GET hands its body to onOverResult; that
 * parses it, filters it unless the type is ALL, and passes the rows to showOrderList. The page
 * field is shared state that decides whether results replace or extend orderlist. A broadcast on
 * BroadAction forces a reload from page one.
 */
package com.telvetra.app.qmotor.ui.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.OrderAdapter;
import com.telvetra.app.qmotor.shop.data.OrderListData;
import com.telvetra.app.qmotor.shop.data.PayInfoBean;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * ClassName:MyOrderListActivity ()<br/> 
 * Function: 用户订单列表Activity
 *
 */
public class MyOrderListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, OrderAdapter.OrderListener, 
										AsyncCacheHttpForGet.LoadOverListener, JXListView.IXListViewListener{
	
	private JXListView mListview;
	/**
	 * Page of the last request; 1 means the next result replaces the list, anything higher means
	 * it is appended.
	 */
	private int page = 1;
	private OrderAdapter mAdapter = null;
	private List<OrderListData> orderlist = new ArrayList<OrderListData>();
	private RefreshOrderRecivier receiver  = null;
	/**
	 * Filter applied to each loaded page: ALL shows everything, NEW keeps NEW orders, PAY keeps
	 * PAID and SHIPPED. onData replaces it with the intent's OrderType extra.
	 */
	private String orderType = "ALL";
	/**
	 * Action that the detail screen broadcasts after deleting an order, so that this list reloads.
	 */
	public static final String BroadAction = "onRefresh_OrderList";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_user_order_list);
		IntentFilter intentFilter = new IntentFilter();
		receiver = new RefreshOrderRecivier();
		intentFilter.addAction(BroadAction);
		// Registered here and unregistered in onDestroy, so broadcasts can refresh the list for
		// the whole life of the activity.
		registerReceiver(receiver,intentFilter);
	}

	@Override
	protected void onInit() {
		mListview = (JXListView) findViewById(R.id.order_listview);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);
	}

	@Override
	protected void onData() {
		orderType = getIntent().getStringExtra("OrderType");
		// Loads the first page; mListview must already be set by onInit, because the result is
		// shown through it.
		onRefresh();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so showOrderList appends the result instead of
		// replacing the list.
		page = page+1;
		loadingData(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingData(page);
	}
	
	private void onLoadView(){
		// Ends both the pull-down and the load-more indicators, since either gesture may have
		// started the request.
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}
	
	/**
	 * 
	 * loadingData:加载数据 <br/>
	 * @param pager 页码
	 */
	private void loadingData(int pager) {
		HashMap<String, Object> sendMap = new HashMap<String, Object>();
		sendMap.put("token", mSpUtil.getToken());
		sendMap.put("page", pager);
		String requestApi = ParamsUtils.buildParams("app/order/list_order/", sendMap);
		AsyncCacheHttpForGet.getInstance(this);
		// The response arrives in onOverResult because this activity is passed as the listener.
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}
	/**
	 * Keeps only the orders that match orderType, and any type other than NEW or PAY gives an
	 * empty list. For example, with PAY the states NEW, PAID and SHIPPED keep the last two.
	 */
	private void selectOrderState(List<OrderListData> getList){
		List<OrderListData> selectList = new ArrayList<OrderListData>();
		for (OrderListData data : getList) {
			if (orderType.equals("NEW")) {
				if (data.getOrderState().equals("NEW")) {
					selectList.add(data);
				}
			}else if (orderType.equals("PAY")) {
				if (data.getOrderState().equals("PAID")||data.getOrderState().equals("SHIPPED")) {
					selectList.add(data);
				}
			}
		}
		showOrderList(selectList);
	}
	/**
	 * 
	 * showOrderList:显示列表 <br/>
	 * @param getList 从服务器获取的数据
	 */
	protected void showOrderList(List<OrderListData> getList) {
		// Later pages extend the existing list in place and only notify the adapter.
		if (page != 1) {
			for (OrderListData data : getList) {
				orderlist.add(data);
			}
			mAdapter.notifyDataSetChanged();
		}else {
			orderlist.clear();
			orderlist = getList;
			if (mAdapter != null) {
				mAdapter = null;
			}
			// Page 1 gets a fresh adapter bound to the new list.
			mAdapter = new OrderAdapter(this, orderlist, this);
			mListview.setAdapter(mAdapter);
			// Load-more is offered only when the first page has at least 10 rows, counted after
			// filtering: 10 rows enable it and 9 disable it.
			if (getList.size() > 9) {
				mListview.setPullLoadEnable(true);
			}else {
				mListview.setPullLoadEnable(false);
			}
		}
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void onBack (View v){
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The tapped position is shifted down by one before indexing, so position 1 opens
		// orderlist entry 0.
		intent.putExtra("OrderDetails", orderlist.get(position-1));
		intent.setClass(this, OrderDetailsActivity.class);
		startActivity(intent);
	}

	@Override
	public void onOrderPosition(int position) {
		// The adapter reports the row index with no offset, and only NEW orders start a payment.
		OrderListData data = orderlist.get(position);
		if (data.getOrderState().equals("NEW")) {
			loadingPayOrder(data.getOrderNum());
		}
	}

	private void loadingPayOrder(String orderNo) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			List<String> orderArray= new ArrayList<String>();
			orderArray.add(orderNo);
			HashMap<String, Object> sendMap = new HashMap<String, Object>();
			sendMap.put("token", mSpUtil.getToken());
			// The single order number is sent inside a one-element list under order_no.
			sendMap.put("order_no", orderArray);
			String requestApi = ParamsUtils.buildParams("app/order/rebuild_order/", sendMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, JSONObject response) {
					// Parses the raw text because parseResponse returns null. A null bean opens no
					// payment screen.
					PayInfoBean getBean = ResponseUtils.getPayInfo(MyOrderListActivity.this, rawJsonResponse);
					if (getBean != null) {
						Intent intent = new Intent();
						intent.putExtra("pay_order_info", getBean);
						intent.setClass(MyOrderListActivity.this, PayActivity.class);
						startActivity(intent);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData, JSONObject response) {

				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}
			});
		}else {
			// Without a network only a toast is shown and no request is made.
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	@Override
	public void onOverResult(String request, String result) {
		// The indicators stop before parsing, so they end even when parsing fails, and a null list
		// leaves the current rows unchanged.
		onLoadView();
		List<OrderListData> getList = ResponseUtils.getOrderList(this, result);
		if (getList != null) {
			if (orderType.equals("ALL")) {
				showOrderList(getList);
			}else {
				selectOrderState(getList);
			}
		}
	}
	private class RefreshOrderRecivier extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BroadAction)) {
				// Reloads from page one, for example after the detail screen deletes an order.
				onRefresh();
			}
		}
		
	}
}
