/*
 * Shows one order passed in the intent's OrderDetails extra: address, seller, memo, goods, item
 * count and amounts, with the two bottom buttons labelled and acting by order state. For a NEW
 * order, the right button requests a rebuilt payment and opens PayActivity. For a NEW order the
 * left button deletes the order, broadcasts MyOrderListActivity.BroadAction so that the list
 * reloads, then closes. For any other state the left button opens the return screen with the
 * order's goods. The activity is pushed on ActivitiesManager in onData and popped in onDestroy.
 */
package com.telvetra.app.qmotor.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.MyListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.OrderDetailAdapter;
import com.telvetra.app.qmotor.shop.data.CarGoodsDetails;
import com.telvetra.app.qmotor.shop.data.OrderListData;
import com.telvetra.app.qmotor.shop.data.PayInfoBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * ClassName:OrderDetailsActivity ()<br/> 
 * Function: 订单详情
 *
 */
public class OrderDetailsActivity extends BaseFragmentActivity implements 
								AdapterView.OnItemClickListener, View.OnClickListener{

	
	private TextView addrName,addrTels,addrInfo,shopName,trainInfo,tvMemo,totalQuantys,
			totalPrice,trainFee,payInfo;
	private MyListView goodsView;
	private Button cancelPay,payNow;
	/**
	 * The order on display; it is set in onData and read by every click handler.
	 */
	private OrderListData getData = null;
	private OrderDetailAdapter mAdapter = null;
	private RelativeLayout trainInfo_ly;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_order_details);
	}

	@Override
	protected void onInit() {
		addrName = (TextView) findViewById(R.id.buy_address_name);
		addrTels = (TextView) findViewById(R.id.buy_address_telphone);
		addrInfo = (TextView) findViewById(R.id.buy_address_info);
		shopName = (TextView)findViewById(R.id.shopcar_shop_name);
		trainInfo_ly = (RelativeLayout)findViewById(R.id.trainInfo_ly);
		trainInfo = (TextView) findViewById(R.id.buy_trains_info);
		tvMemo = (TextView) findViewById(R.id.order_memo_info);
		totalQuantys = (TextView) findViewById(R.id.buy_total_goods_nums);
		totalPrice = (TextView) findViewById(R.id.buy_total_price);
		trainFee = (TextView) findViewById(R.id.order_trains_fee);
		payInfo = (TextView) findViewById(R.id.total_pay_money);
		goodsView = (MyListView) findViewById(R.id.order_goods_listview);
		cancelPay = (Button)findViewById(R.id.order_cancel_button);
		payNow = (Button)findViewById(R.id.order_detail_button);
		payNow.setOnClickListener(this);
		goodsView.setOnItemClickListener(this);
		cancelPay.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// The push comes before the null check, so the pop in onDestroy still has a matching push
		// when the screen finishes early.
		ActivitiesManager.getInstance().push(this);
		getData = (OrderListData) getIntent().getSerializableExtra("OrderDetails");
		if (getData == null) {
			// Without an order there is nothing to show, so the screen closes before any view is
			// filled.
			finish();
			return;
		}
		addrName.setText("收货人:"+getData.getAddressnName());
		addrTels.setText("手机:"+getData.getAddsPhone());
		addrInfo.setText(getData.getAddsInfo());
		shopName.setText(getData.getSellerName());
		tvMemo.setText(getData.getMemo());
		int goodsCount = 0;
		// Adds up the quantities over every goods line; lines of 2 and 3 show 共5件.
		for (CarGoodsDetails goods : getData.getGoods()) {
			goodsCount += goods.getQuantity();
		}
		totalQuantys.setText("共"+goodsCount+"件,总金额:");
		// The goods amount is the total minus the transport fee, computed in BigDecimal so the
		// difference is exact; a total of 120 with a fee of 20 gives a goods amount of 100.
		String goodFee = BigDecimal.valueOf(getData.getTotalPrice())
				.subtract(BigDecimal.valueOf(getData.getTransFee())).toPlainString();
		totalPrice.setText("￥"+goodFee);
		trainFee.setText("￥"+getData.getTransFee());
		payInfo.setText("￥"+getData.getTotalPrice());
		// The transport info row is hidden only for NEW orders.
		if (getData.getOrderState().equals("NEW")) {
			trainInfo_ly.setVisibility(View.GONE);
		}
		mAdapter = new OrderDetailAdapter(this, getData.getGoods());
		goodsView.setAdapter(mAdapter);
		// NEW orders get cancel and pay-now labels, and every other state gets return and
		// logistics labels; onClick branches on the same state test.
		if (getData.getOrderState().equals("NEW")) {
			cancelPay.setText("取消订单");
			payNow.setText("立即支付");
		}else {
			cancelPay.setText("申请退货");
			payNow.setText("物流详情");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The position indexes the goods list directly, with no offset.
		intent.putExtra("GoodsId", ((CarGoodsDetails) getData.getGoods().get(position)).getGoodsId());
		intent.setClass(this, GoodsDetailActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		ActivitiesManager.getInstance().pop(this);
		super.onDestroy();
	}
	public void onBack (View v){
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_detail_button:
			// Only NEW orders act on this button; in other states a tap does nothing here.
			if (getData.getOrderState().equals("NEW")) {
				loadingPayOrder(getData.getOrderNum());
			}
			break;
		case R.id.order_cancel_button:
			if (getData.getOrderState().equals("NEW")) {
				// Deletes by order id, whereas payment uses the order number.
				deleteOrder(getData.getOrderId());
			}else {
				Intent intent = new Intent(this, BackGoodsActivity.class);
				// The goods list is cast to Serializable so it can go into the intent extra.
				intent.putExtra("BACKLIST", (Serializable)getData.getGoods());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	private void loadingPayOrder(String orderNo) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			List<String> orderArray= new ArrayList<String>();
			// The order number is wrapped in a one-element list under order_no, as on the order
			// list screen.
			orderArray.add(orderNo);
			HashMap<String, Object> sendMap = new HashMap<String, Object>();
			sendMap.put("token", mSpUtil.getToken());
			sendMap.put("order_no", orderArray);
			String requestApi = ParamsUtils.buildParams("app/order/rebuild_order/", sendMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, JSONObject response) {
					// Parses the raw text because parseResponse returns null. A null bean opens no
					// payment screen.
					PayInfoBean getBean = ResponseUtils.getPayInfo(OrderDetailsActivity.this, rawJsonResponse);
					if (getBean != null) {
						Intent intent = new Intent();
						intent.putExtra("pay_order_info", getBean);
						intent.setClass(OrderDetailsActivity.this, PayActivity.class);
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
			// Without a network only a toast appears and nothing is sent.
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	private void deleteOrder(String orderId) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> sendMap = new HashMap<String, Object>();
			sendMap.put("token", mSpUtil.getToken());
			sendMap.put("id", orderId);
			String requestApi = ParamsUtils.buildParams("app/order/delete_order/", sendMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, JSONObject response) {
					// The screen broadcasts and closes only when isOperationErr returns true;
					// otherwise it stays open.
					if (ResponseUtils.isOperationErr(OrderDetailsActivity.this, rawJsonResponse)) {
						Intent intent = new Intent();
						intent.setAction(MyOrderListActivity.BroadAction);
						// Sent before finishing, so the order list reloads from page one through
						// its receiver.
						sendBroadcast(intent);
						finish();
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
			// Without a network only a toast appears and the order is left as it is.
			ShowToast.showShort(this, R.string.net_break);
		}
	}
}
