/*
 * Shows an insurance order handed over in the launching intent, settles on a delivery address and
 * submits the order before moving on to payment. onData reads the order and image from the intent,
 * fills the price views found in onInit and fetches the user's address list. The chosen address is
 * kept in contact_name, contact_mobile and addr. Either showAddressView sets them after the fetch,
 * or SelectAddressReceiver does when a "SelectAddress" broadcast arrives. Tapping buy checks that
 * an address is shown, posts the order with that address as JSON and, when the response parses,
 * opens PayActivity with the order number and total fee.
 */
package com.telvetra.app.qmotor.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.InsuranceOrderBean;
import com.telvetra.app.qmotor.shop.data.PayInfoBean;
import com.telvetra.app.qmotor.ui.address.AddressBean;
import com.telvetra.app.qmotor.ui.address.ManageAddressActivity;
import com.telvetra.app.qmotor.ui.shop.PayActivity;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 确认购买页面
 */
public class ConfirmBuyActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageView icon;
	private TextView name;
	private TextView price;
	private TextView personName;
	private TextView telephone;
	private TextView address;
	private TextView mailPrice;
	private TextView totalPrice;
	private RelativeLayout addrBtn;
	private RelativeLayout payBtn;
	private Button buyNow;
	/**
	 * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
	 */
	private SelectAddressReceiver receiver;

	/**
	 * contact_name, contact_mobile and addr are what createOrder sends as the delivery contact;
	 * they stay null until an address list arrives or an address broadcast is received.
	 */
	private String contact_name;
	private String contact_mobile;
	private String contactName;
	private String phone;
	/**
	 * Address currently on screen; showAddressView only falls back to the first list entry while
	 * this is still null.
	 */
	private AddressBean orderAddress;
	private String addr;

	/**
	 * Starts as the order passed in the intent; a successful createOrder replaces it with the
	 * server's parsed order, whose order number CreateOrderOk then uses.
	 */
	private InsuranceOrderBean orderBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_confirm_buy);
		IntentFilter filter = new IntentFilter();
		receiver = new SelectAddressReceiver();
		filter.addAction("SelectAddress");
		// The "SelectAddress" broadcast is how an address picked on another screen reaches this
		// one while it is alive.
		registerNotExportedReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onInit() {
		// Registered with ActivitiesManager because CreateOrderOk calls popAll on it once the
		// order exists.
		ActivitiesManager.getInstance().push(this);
		icon = (ImageView) findViewById(R.id.icon);
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.price);
		personName = (TextView) findViewById(R.id.buy_address_name);
		telephone = (TextView) findViewById(R.id.buy_address_telphone);
		address = (TextView) findViewById(R.id.buy_address_info);
		mailPrice = (TextView) findViewById(R.id.mail_price);
		totalPrice = (TextView) findViewById(R.id.buy_total_pay_money);
		addrBtn = (RelativeLayout) findViewById(R.id.buy_address_btn);
		buyNow = (Button) findViewById(R.id.buy_now);
		addrBtn.setOnClickListener(this);
		buyNow.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		orderBean = (InsuranceOrderBean) getIntent().getSerializableExtra(
				"order_bean");
		String image = getIntent().getStringExtra("image");
		// Without an order there is nothing to show or submit, so the screen closes at once.
		if (orderBean == null) {
			finish();
		} else {
			Glide.with(this).load(image).dontAnimate()
					.placeholder(R.drawable.load_err_app_logo).into(icon);
			name.setText(orderBean.getInsurance_name());
			price.setText("￥" + orderBean.getTotal_price());
			mailPrice.setText("￥" + orderBean.getTrans_fee());
			totalPrice.setText("￥" + orderBean.getTotal_fee());
			// The address request starts only after a valid order has been displayed.
			loadingAddress();
		}
	}

	private void loadingAddress() {
		// 通过网络获取地址数据
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			String requestApi = ParamsUtils.buildParams(
					"app/address/list_address/", params);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						// Failures are ignored, so the address views keep whatever they showed
						// before.
						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2, JSONObject arg3) {
							// parseResponse below returns null, so arg3 is always null and the raw
							// body arg2 is parsed instead.
							List<AddressBean> getList = ResponseUtils
									.getMyAddressList(ConfirmBuyActivity.this,
											arg2);
							showAddressView(getList);
						}

						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	protected void showAddressView(List<AddressBean> getList) {
		// The address marked is_default "1" wins. For example, in [A "0", B "1"] B is chosen, and
		// in [A "0", B "0"] the fallback takes A.
		if (getList.size() > 0) {
			for (AddressBean item : getList) {
				if (item.getIs_default().equals("1")) {
					this.orderAddress = item;
					break;
				}
			}
			if (orderAddress == null) {
				orderAddress = getList.get(0);
			}
			contact_name = orderAddress.getContact_name();
			contact_mobile = orderAddress.getContact_mobile();
			// Parts are joined with no separators: province "P", city "C", district "D" and
			// address "5 Rd" give "PCD5 Rd".
			addr = orderAddress.getProvince_name()
					+ orderAddress.getCity_name()
					+ orderAddress.getDistrict_name()
					+ orderAddress.getAddress();
			personName.setText("收货人:" + orderAddress.getContact_name());
			telephone.setText("手机:" + orderAddress.getContact_mobile());
			address.setText(orderAddress.getProvince_name()
					+ orderAddress.getCity_name()
					+ orderAddress.getDistrict_name()
					+ orderAddress.getAddress());
		} else {
			// checkInput blocks ordering by matching exactly this text, so the two strings must
			// stay identical.
			this.personName.setText("请设置你的收货地址");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.buy_address_btn:
			// An address picked there comes back through the "SelectAddress" broadcast, not
			// through a result.
			startActivity(ManageAddressActivity.class);
			break;
		case R.id.buy_now:
			// The order is sent only when checkInput passes.
			if (checkInput())
				createOrder();
			break;
		default:
			break;
		}
	}

	private boolean checkInput() {
		// Only the exact placeholder text, after trimming, is treated as no address; any other
		// text in the name view lets the order through.
		boolean isRequest = true;
		String preson = personName.getText().toString().trim();
		if (TextUtils.equals(preson, "请设置你的收货地址")) {
			showToast("请设置你的收货地址");
			isRequest = false;
		}
		return isRequest;
	}

	/**
	 * Closes the screen; the View parameter fits the signature of a click callback.
	 */
	public void finish(View v) {
		finish();
	}

	private void createOrder() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// Order fields and the current address go into one map, which Gson serialises and
			// which is posted as the single form field "data". memo, contact_zip_code and
			// invoice_title are always sent empty.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());
			map.put("insurance_id", orderBean.getInsurance_id());
			map.put("insurance_name", orderBean.getInsurance_name());
			map.put("insurance_detail_title",
					orderBean.getInsurance_detail_title());
			map.put("insurance_detail_key", orderBean.getInsurance_detail_key());
			map.put("price", orderBean.getPrice());
			map.put("start_date", orderBean.getStart_date());
			map.put("end_date", orderBean.getEnd_date());
			map.put("span_times", orderBean.getSpan_times());
			map.put("total_price", orderBean.getTotal_price());
			map.put("trans_fee", orderBean.getTrans_fee());
			map.put("total_fee", orderBean.getTotal_fee());
			map.put("memo", "");
			map.put("contact_address", addr);
			map.put("contact_zip_code", "");
			map.put("contact_mobile", contact_mobile);
			map.put("contact_name", contact_name);
			map.put("holder_name", orderBean.getHolder_name());
			map.put("holder_mobile", orderBean.getHolder_mobile());
			map.put("invoice_title", "");
			map.put("id_type", orderBean.getId_type());
			map.put("id_no", orderBean.getId_no());
			map.put("birthday", orderBean.getBirthday());
			map.put("email", orderBean.getEmail());
			Gson gson = new Gson();
			String str = gson.toJson(map);

			RequestParams params = new RequestParams();
			params.put("data", str);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/insurance/create_insurance_order/",
					params, new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
							showToast("");
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2, JSONObject arg3) {
							// A null parse result leaves the user on this screen with a toast; a
							// non-null one moves on to payment.
							orderBean = ResponseUtils.getInsuranceOrder(
									ConfirmBuyActivity.this, arg2);
							if (orderBean != null) {
								CreateOrderOk();
							} else {
								ShowToast.showShort(mContext, "订单生成失败，请稍后再试");
							}
						}

						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							// Returning null leaves typed parsing unused; both callbacks work from
							// the raw response string.
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	protected void CreateOrderOk() {
		Intent intent = new Intent();
		// PayActivity gets only the order number and total fee, plus "insurance" as the pay_page
		// marker.
		PayInfoBean info = new PayInfoBean();
		info.setOrderNo(orderBean.getOrder_no());
		info.setTotalFee(orderBean.getTotal_fee());
		intent.putExtra("pay_order_info", info);
		intent.putExtra("pay_page", "insurance");
		intent.setClass(this, PayActivity.class);
		startActivity(intent);
		// popAll runs after startActivity, so the payment screen is started before the screens
		// tracked by ActivitiesManager are popped.
		ActivitiesManager.getInstance().popAll(true);
	}

	private class SelectAddressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Broadcasts with no "AddressInfo" extra are ignored, which leaves the current address
			// in place.
			if (intent.getAction().equals("SelectAddress") && intent.hasExtra("AddressInfo")) {
				orderAddress = (AddressBean) intent
						.getSerializableExtra("AddressInfo");
				contact_name = orderAddress.getContact_name();
				contact_mobile = orderAddress.getContact_mobile();
				addr = orderAddress.getProvince_name()
						+ orderAddress.getCity_name()
						+ orderAddress.getDistrict_name()
						+ orderAddress.getAddress();
				// This label differs from the one showAddressView uses, but either one passes
				// checkInput, which looks only for the placeholder.
				personName.setText("收件人:" + contact_name);
				telephone.setText("手机:" + contact_mobile);
				address.setText(orderAddress.getProvince_name()
						+ orderAddress.getCity_name()
						+ orderAddress.getDistrict_name()
						+ orderAddress.getAddress());

			}
		}
	}
}
