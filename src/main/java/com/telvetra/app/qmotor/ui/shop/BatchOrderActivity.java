/*
 * Creates one order covering goods from several merchants. It receives the goods to display
 * (VIEWLIST), the per-merchant order entries (ORDERLIST) and a ready-made total ("TotalMoney")
 * through the intent. The delivery address comes from a cached address-list request (the default
 * entry, else the first), and a "SelectAddress" broadcast can replace it. The invoice title and
 * type come back from SelectInvoiceActivity through onActivityResult. Memo boxes write straight
 * into getDatas through text watchers attached in setMemo, and upOrderInfo serialises getDatas
 * with the address and invoice into one JSON post. On success it broadcasts a cart refresh, opens
 * PayActivity and calls ActivitiesManager.popAll(true).
 */
package com.telvetra.app.qmotor.ui.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.MyListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.BatchOrderAdapter;
import com.telvetra.app.qmotor.shop.data.CarGoodsDetails;
import com.telvetra.app.qmotor.shop.data.MakeOrderBean;
import com.telvetra.app.qmotor.shop.data.MerchantBean;
import com.telvetra.app.qmotor.shop.data.PayInfoBean;
import com.telvetra.app.qmotor.ui.address.AddressBean;
import com.telvetra.app.qmotor.ui.address.ManageAddressActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 批量下订单的类
 */
public class BatchOrderActivity extends BaseFragmentActivity implements View.OnClickListener,
		BatchOrderAdapter.MemoListener, AsyncCacheHttpForGet.LoadOverListener {

	/**
	 * Request code for SelectInvoiceActivity; onActivityResult accepts only results that carry it.
	 */
	private static final int INVOICE = 100;
	// 地址
	private RelativeLayout addressBtn;
	private TextView addrName;
	private TextView addrTels;
	private TextView addrInfo;
	// 订单
	private MyListView mListview;
	private TextView total_money;
	private Button upThisBtn;
	/**
	 * Item-level goods used to draw the list. getDatas holds the per-merchant entries that are
	 * actually sent, with their memos filled in later.
	 */
	private List<CarGoodsDetails> selectedList = new ArrayList<CarGoodsDetails>();
	private List<MerchantBean> getDatas = new ArrayList<MerchantBean>();
	private BatchOrderAdapter mAdapter = null;

	/**
	 * Reused across submits, with every field set again in upOrderInfo before each send.
	 */
	private MakeOrderBean sendinfo = new MakeOrderBean();

	/**
	 * Null until an address is loaded or picked; while it is null, the submit button refuses to go
	 * on.
	 */
	private AddressBean orderAddress = null;
	private SelectAddressReceiver receiver = null;

	// 开具发票
	private RelativeLayout invocieBtn;
	private TextView inoiceInfo;

	/**
	 * Empty until an invoice is chosen, so an order without an invoice sends an empty title and
	 * detail.
	 */
	private String str_invoice_title = "";
	private String str_invoice_type = "";

	public static final String VIEWLIST = "view_list_data";
	public static final String ORDERLIST = "order_list_data";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_batch_make_order);

	}

	@Override
	protected void onInit() {
		// Registers this screen with ActivitiesManager; onDestroy pops it again.
		ActivitiesManager.getInstance().push(this);

		addressBtn = (RelativeLayout) findViewById(R.id.buy_address_btn);
		addressBtn.setOnClickListener(this);

		addrName = (TextView) findViewById(R.id.buy_address_name);
		addrTels = (TextView) findViewById(R.id.buy_address_telphone);
		addrInfo = (TextView) findViewById(R.id.buy_address_info);

		mListview = (MyListView) findViewById(R.id.make_order_list);

		total_money = (TextView) findViewById(R.id.buy_total_pay_money);

		upThisBtn = (Button) findViewById(R.id.buy_up_this_now);
		upThisBtn.setOnClickListener(this);

		invocieBtn = (RelativeLayout) findViewById(R.id.buy_select_invoice_btn);
		invocieBtn.setOnClickListener(this);

		inoiceInfo = (TextView) findViewById(R.id.buy_invoice_info);

	}

	@Override
	protected void onData() {
		selectedList = (ArrayList<CarGoodsDetails>) getIntent().getSerializableExtra(VIEWLIST);
		getDatas = (ArrayList<MerchantBean>) getIntent().getSerializableExtra(ORDERLIST);
		String strMoney = getIntent().getStringExtra("TotalMoney");

		if (selectedList == null || getDatas == null || selectedList.size() == 0 || getDatas.size() == 0) finish();

		// The total is shown as passed and is not computed here, so "128.00" displays as ￥128.00.
		total_money.setText("￥" + strMoney);

		mAdapter = new BatchOrderAdapter(this, selectedList,this);
		mListview.setAdapter(mAdapter);

		loadingAddress();
		
		IntentFilter intentFilter = new IntentFilter();
        // Listens for "SelectAddress" so that an address picked elsewhere replaces the loaded one.
        receiver = new SelectAddressReceiver();
        intentFilter.addAction("SelectAddress");
        
		registerNotExportedReceiver(receiver, intentFilter);
	}

	/**
	 * 获取用户的收货地址
	 */
	private void loadingAddress() {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("token", mSpUtil.getToken());

		final String requestApi = ParamsUtils.buildParams("app/address/list_address/", params);

		AsyncCacheHttpForGet.getInstance(this);
		// This activity is the LoadOverListener, so the result string arrives in onOverResult.
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);

	}

	/**
	 * 显示用户收货地址
	 */
	protected void showAddressView(List<AddressBean> getList) {

		if (getList.size() > 0) {
			for (AddressBean item : getList) {
				// Takes the first entry whose is_default is "1". For entries marked ["0","1","1"],
				// the second entry is used.
				if (item.getIs_default().equals("1")) {
					orderAddress = item;
					break;
				}
			}

			// Falls back to the first address when none is marked default.
			if (orderAddress == null) orderAddress = getList.get(0);

			addrName.setText("收货人:" + orderAddress.getContact_name());
			addrTels.setText("手机:" + orderAddress.getContact_mobile());
			addrInfo.setText(orderAddress.getProvince_name() + orderAddress.getCity_name()
					+ orderAddress.getDistrict_name() + orderAddress.getAddress());

		} else {
			// Only the name line changes and orderAddress stays null, so submitting is refused.
			addrName.setText("请设置你的收货地址");
		}
	}

	/**
	 * 设置备注
	 */
	@Override
	public void setMemo(final EditText view, final int merchant) {
		// merchant indexes getDatas, so it must follow that list's order.
		view.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores the trimmed text on every change, so the memo is current whenever
				// upOrderInfo serialises getDatas.
				getDatas.get(merchant).setMemo(view.getText().toString().trim());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_up_this_now:
			if (orderAddress != null) {
				// Disabled before the request starts so repeated taps don't create duplicate
				// orders. It is re-enabled with no network, on HTTP failure or when no pay info comes back.
				upThisBtn.setEnabled(false);
				upThisBtn.setBackgroundResource(R.color.text_grey);
				upOrderInfo();
			} else {
				ShowToast.showShort(this, "请设置你的收获地址");
			}
			break;
		case R.id.buy_address_btn:
			// No result is awaited here; the address shown changes only when the SelectAddress
			// broadcast arrives.
			startActivity(ManageAddressActivity.class);
			break;
		case R.id.buy_select_invoice_btn:
			Intent intent = new Intent(this, SelectInvoiceActivity.class);
			startActivityForResult(intent, INVOICE);
			break;
		}

	}

	/**
	 * 生成订单
	 */
	private void upOrderInfo() {
		if (NetWorkUtils.isNetworkAvailable(this)) {

			showSweetProgress("正在创建订单", false);

			sendinfo.setToken(mSpUtil.getToken());
			sendinfo.setContactName(orderAddress.getContact_name());
			// Sends the text shown in addrInfo, which is province, city, district and street
			// joined with no separators.
			sendinfo.setCactAddress(addrInfo.getText().toString());
			sendinfo.setCactmobile(orderAddress.getContact_mobile());
			sendinfo.setZipCode(orderAddress.getZipcode());
			sendinfo.setInvoiceTitle(str_invoice_title);
			sendinfo.setInvoiceDetail(str_invoice_type);
			// getDatas carries the per-merchant memos written by the text watchers from setMemo.
			sendinfo.setMerchantDetail(getDatas);

			Gson gson = new Gson();
			// The whole MakeOrderBean goes as one JSON string in the "datadetail" form field.
			String upString = gson.toJson(sendinfo);

			RequestParams params = new RequestParams();
			params.put("datadetail", upString);

			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/order/createorder_shoppingcart", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								String responseString, JSONObject errorResponse) {
							// Undoes the disabling done in onClick so the user can retry.
							upThisBtn.setEnabled(true);
							upThisBtn.setBackgroundResource(R.color.red);

							hidingSweetProgress();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String result,
								JSONObject response) {
							hidingSweetProgress();
							// Parses the raw result string. A null pay info re-enables the button
							// and shows a failure toast.
							PayInfoBean payInfo = ResponseUtils.getPayInfo(BatchOrderActivity.this, result);
							if (payInfo == null) {
								upThisBtn.setEnabled(true);
								upThisBtn.setBackgroundResource(R.color.red); 
								ShowToast.showShort(mContext, "订单生成失败，请稍后再试");
							} else {
								Intent broad = new Intent();
								// Lets receivers of "on_refresh_shoppingcar" reload the cart.
								broad.setAction("on_refresh_shoppingcar");
								BatchOrderActivity.this.sendBroadcast(broad);
								
								Intent intent = new Intent();
								intent.putExtra("pay_order_info", payInfo);
								intent.setClass(BatchOrderActivity.this, PayActivity.class);
								startActivity(intent);

								// Runs only after PayActivity has been started.
								ActivitiesManager.getInstance().popAll(true);
							}

						}

						@Override
						protected JSONObject parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							return null;
						}
					});
		} else {
			// With no network, the button disabled in onClick is turned back on at once.
			upThisBtn.setEnabled(true);
			upThisBtn.setBackgroundResource(R.color.red);
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == INVOICE && resultCode == RESULT_OK) {
			// The "taitou" and "type" extras are kept for the next submit and shown on two lines
			// joined by the system line separator.
			str_invoice_title = data.getStringExtra("taitou");
			str_invoice_type = data.getStringExtra("type");
			inoiceInfo.setText(str_invoice_title + System.getProperty("line.separator")
					+ str_invoice_type);

		}
	}

	@Override
	protected void onDestroy() {
		ActivitiesManager.getInstance().pop(this);
		// Pairs with the registerNotExportedReceiver call in onData.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 关闭当前的界面
	 */
	public void onBack(View v) {
		finish();
	}

	@Override
	public void onOverResult(String request, String result) {
		// A null list leaves the address views as they are.
		List<AddressBean> getList = ResponseUtils.getMyAddressList(this, result);
		if (getList != null) {
			showAddressView(getList);
		}

	}
	
	/**
	 * 接受选择地址的广播
	 */
	private class SelectAddressReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces any loaded address, so the latest broadcast wins over the default address.
			if (intent.getAction().equals("SelectAddress")) {
				orderAddress = (AddressBean) intent.getSerializableExtra("AddressInfo");
				
				addrName.setText("收货人:" + orderAddress.getContact_name());
				addrTels.setText("手机:" + orderAddress.getContact_mobile());
				addrInfo.setText(orderAddress.getProvince_name() + orderAddress.getCity_name()
						+ orderAddress.getDistrict_name() + orderAddress.getAddress());
			}
			
		}
		
	}

}
