/*
 * Builds a motorcycle transport order. The user picks a departure and a destination from a region
 * picker, chooses a model on another screen (it comes back by broadcast) or types length, width
 * and height, and gives a contact phone. The region list comes from ACache or, when nothing is
 * cached, from AsyncCacheHttpForGet, and either path builds the picker. Once both addresses and a
 * model are known, loadingPrice fetches a reference price and dimensions into the form. The search
 * button validates with checkInput, then createOrder posts the form and opens
 * TransportDetailActicity with the new order; the static instance lets that screen close this one.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.Base64Utils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.TransportCostBean;
import com.telvetra.app.qmotor.modle.get.TransportFirstStepOrderBean;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.modle.send.TransportSearchBean;
import com.telvetra.app.qmotor.moto.data.MotoModel;
import com.telvetra.app.qmotor.ui.SelectMotoModelActivity;
import com.telvetra.app.qmotor.ui.SelectMotorBrandActivity;
import com.telvetra.app.qmotor.ui.address.Cityinfo;
import com.telvetra.app.qmotor.ui.address.SelectAddressWindow;
import com.telvetra.app.qmotor.ui.mine.MyTransportActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TransportSearchActivity extends BaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		SelectAddressWindow.OnConfirmSelectListener,
		AsyncCacheHttpForGet.LoadOverListener {

	private RelativeLayout car_type_btn;
	private TextView car_type;
	private TextView addr_begin;
	private TextView addr_end;
	private EditText phoneNum;
	private EditText car_length;
	private EditText car_width;
	private EditText car_height;
	private Button searchBtn;
	private LinearLayout addr_begin_btn;
	private LinearLayout addr_end_btn;
	private TextView my_transport;
	private TextView transport_price;

	private MotoModel motoModel;
	/**
	 * Order number of the latest order created here. It is set in createOrder's success callback
	 * and kept static, so it outlives this instance.
	 */
	public static String orderNum;
	/**
	 * Set in onCreate so TransportDetailActicity can finish this screen; it points at the most
	 * recently created instance.
	 */
	public static TransportSearchActivity instance;

	private ACache mcache;

	private String carType;
	private String fromAddr;
	private String toAddr;
	private String length;
	private String width;
	private String height;
	private TransportSearchBean sendBean = new TransportSearchBean();
	/**
	 * Reference price from the last price query, or empty when none was found. It is sent as
	 * estimated_fee when the order is created.
	 */
	private String transPrice = "";
	// 选择地址位置 1=出发下 2=目的地
	private int transportPos;

	/**
	 * Province and city ids of the chosen departure and destination. They are taken from the
	 * picker's positions and sent only with the price query.
	 */
	private String from_provinceId;
	private String from_cityId;
	private String end_provinceId;
	private String end_cityId;

	private MotoTypeReceiver receiver;

	/**
	 * Shared by all instances. onConfirmSelect indexes into it with the positions the picker
	 * reports, so it is reassigned right before each picker is built from it.
	 */
	private static List<Cityinfo> province_list = new ArrayList<Cityinfo>();

	private SelectAddressWindow addressWindow = null;

	private SharePreferenceUtil spUtil;

	private UserInfo userinfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_transport_search);
		instance = this;
		IntentFilter intentFilter = new IntentFilter();
		receiver = new MotoTypeReceiver();
		// The receiver listens for the model-selection broadcast from SelectMotoModelActivity and
		// is unregistered in onDestroy.
		intentFilter.addAction(SelectMotoModelActivity.BroadAction);
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onInit() {
		userinfo = CustomerUtil.getUserInfo(this);
		spUtil = new SharePreferenceUtil(this, "transport_info");
		motoModel = new MotoModel();
		motoModel.setMoto_brand_id("");
		motoModel.setMotoModelId("");
		car_type_btn = (RelativeLayout) findViewById(R.id.trans_search_car_type_btn);
		car_type = (TextView) findViewById(R.id.trans_car_type);
		addr_begin = (TextView) findViewById(R.id.addr_begain);
		addr_end = (TextView) findViewById(R.id.addr_end);
		my_transport = (TextView) findViewById(R.id.my_transport);
		transport_price = (TextView) findViewById(R.id.price_tv);
		addr_begin_btn = (LinearLayout) findViewById(R.id.addr_begin_btn);
		addr_end_btn = (LinearLayout) findViewById(R.id.addr_end_btn);
		phoneNum = (EditText) findViewById(R.id.trans_phone);
		if (userinfo != null) {
			phoneNum.setText(userinfo.getMobile());
		}
		car_length = (EditText) findViewById(R.id.trans_search_length);
		car_width = (EditText) findViewById(R.id.trans_search_width);
		car_height = (EditText) findViewById(R.id.trans_search_height);
		searchBtn = (Button) findViewById(R.id.trans_search_btn);
		addr_begin_btn.setOnClickListener(this);
		addr_end_btn.setOnClickListener(this);
		car_type_btn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		my_transport.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		initAddressWidow();
	}

	private void initAddressWidow() {
		mcache = ACache.get(this);
		String mCache = mcache
				.getAsString("app/common/get_all_province_city_district");
		// The cache key is the same path that loadingData requests. With nothing cached, this call
		// starts the load and onOverResult builds the window when the list arrives.
		if (mCache == null || TextUtils.isEmpty(mCache)) {
			loadingData();
		} else {
			// Parses the cached JSON into provinces. An empty result leaves addressWindow null,
			// and the next address tap tries again.
			province_list = ResponseUtils.getCitys(this, mCache);
			if (province_list != null && province_list.size() > 0) {
				addressWindow = new SelectAddressWindow(this, province_list,
						TransportSearchActivity.this, 2);
			}
		}
	}

	public void finish(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trans_search_btn:
			if (checkInput()) {
				nextStep();
			}
			break;
		case R.id.my_transport:
			startActivity(MyTransportActivity.class);
			break;
		case R.id.addr_begin_btn:
			// Records which field the picker fills before showing it; onConfirmSelect reads
			// transportPos when the user confirms. If the picker is not built yet, the tap only
			// retries the load and shows nothing.
			transportPos = 1;
			if (addressWindow != null)
				addressWindow.showAsDropDown(v);
			else
				initAddressWidow();

			break;
		case R.id.addr_end_btn:
			transportPos = 2;
			if (addressWindow != null)
				addressWindow.showAsDropDown(v);
			else
				initAddressWidow();
			break;
		case R.id.trans_search_car_type_btn:
			// The model choice does not come back as an activity result; it arrives through
			// MotoTypeReceiver.
			startActivity(SelectMotorBrandActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * The result arrives asynchronously in onOverResult, because this activity is passed as the
	 * load listener.
	 */
	private void loadingData() {
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(
				"app/common/get_all_province_city_district",
				TransportSearchActivity.this);
	}

	private void nextStep() {
		createOrder();
	}

	/**
	 * 创建订单
	 */
	private void createOrder() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> map = new HashMap<>();
			// total_fee is left empty here; the final price is entered and sent later by
			// TransportDetailActicity.
			map.put("token", mSpUtil.getToken());
			map.put("from_addr", fromAddr);
			map.put("to_addr", toAddr);
			map.put("brand_id", motoModel.getMoto_brand_id());
			map.put("moto_model_id", motoModel.getMotoModelId());
			map.put("contact_mobile", phoneNum.getText().toString());
			map.put("length", car_length.getText().toString().trim());
			map.put("width", car_width.getText().toString().trim());
			map.put("height", car_height.getText().toString().trim());
			// transPrice is empty when no price query has found a price, for example when no model
			// was chosen and only dimensions were typed.
			map.put("estimated_fee", transPrice);
			map.put("total_fee", "");
			// The whole map is serialised to JSON with Gson, Base64-encoded and posted as the
			// single data parameter.
			Gson gson = new Gson();
			String upString = gson.toJson(map);
			String encodeString = Base64Utils.getBase64(upString);
			// Every '/' in the Base64 text becomes '-' before posting, so for example "ab/c" is
			// sent as "ab-c".
			encodeString = encodeString.replaceAll("/", "-");
			RequestParams paramsRequest = new RequestParams();
			paramsRequest.put("data", encodeString);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/transport/create_order/", paramsRequest,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {

							return null;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							hidingSweetProgress();
							// Only a parsed order opens the detail screen; when the bean is null
							// nothing further happens here.
							TransportFirstStepOrderBean getBean = ResponseUtils
									.getTransportFirstStepOrder(
											TransportSearchActivity.this,
											rawJsonResponse);
							if (getBean != null) {
								orderNum = getBean.order_no;
								Intent intent = new Intent(
										TransportSearchActivity.this,
										TransportDetailActicity.class);
								intent.putExtra("order_num", getBean.order_no);
								intent.putExtra("price", getBean.estimated_fee);
								intent.putExtra("id", getBean.id);
								// The returned addresses and order number are also saved in the
								// transport_info preferences file.
								spUtil.setFromAddr(getBean.from_addr);
								spUtil.setToAddr(getBean.to_addr);
								spUtil.setOrder(getBean.order_no);
								startActivity(intent);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject errorResponse) {
							hidingSweetProgress();
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * Checks run in order: departure, then destination, then either the dimensions or a chosen
	 * model, then the phone. The first failure shows its toast and returns false. The fromAddr and
	 * toAddr set here are the values createOrder sends.
	 */
	private boolean checkInput() {
		boolean bool = false;
		carType = car_type.getText().toString().trim();
		fromAddr = addr_begin.getText().toString().trim();
		toAddr = addr_end.getText().toString().trim();
		length = car_length.getText().toString().trim();
		width = car_width.getText().toString().trim();
		height = car_height.getText().toString().trim();
		if (TextUtils.isEmpty(fromAddr)) {
			showToast("请选择出发地");
		} else if (TextUtils.isEmpty(toAddr)) {
			showToast("请选择目的地");
		} else if (TextUtils.equals("请选择", carType)) {
			if (TextUtils.isEmpty(length) || TextUtils.isEmpty(width)
					|| TextUtils.isEmpty(height)) {
				showToast("请选择车辆或输入长、宽、高");
			} else if (phoneNum.getText().toString().equals("")) {
				showToast("请输入手机号");
			} else {
				bool = true;
			}
		} else if (phoneNum.getText().toString().equals("")) {
			showToast("请输入手机号");
		} else {
			bool = true;
		}
		return bool;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * 查询价格
	 */
	private void loadingPrice() {
		// Called from onConfirmSelect and MotoTypeReceiver once both addresses are filled in. The
		// brand and model ids and the province and city ids of both ends form the query string.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("brand_id", motoModel.getMoto_brand_id());
			map.put("model_id", motoModel.getMotoModelId());
			map.put("from_province_id", from_provinceId);
			map.put("from_city_id", from_cityId);
			map.put("to_province_id", end_provinceId);
			map.put("to_city_id", end_cityId);
			String requestApi = ParamsUtils.buildParams(
					"app/transport/transport_cost_search/", map);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							return null;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							TransportCostBean getBean = ResponseUtils
									.getTransportCost(
											TransportSearchActivity.this,
											rawJsonResponse);
							// A found price fills the three dimension fields and the price label;
							// otherwise the fields are cleared and the label shows that no price
							// is available. Either way transPrice is updated, so a later order
							// carries the latest result.
							if (getBean != null) {
								car_length.setText(getBean.getLength());
								car_width.setText(getBean.getWidth());
								car_height.setText(getBean.getHeight());
								transPrice = getBean.getPrice();
								transport_price.setText("参考价格: ￥"
										+ getBean.getPrice());
							} else {
								car_length.setText("");
								car_width.setText("");
								car_height.setText("");
								transPrice = "";
								transport_price.setText("参考价格: （暂无）");
							}
							sendBean.setEstimated_fee(transPrice);
							sendBean.setTotal_fee(transPrice);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject errorResponse) {

						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

	@Override
	public void onOverResult(String request, String result) {
		// The region list has arrived: the address picker is ready for the first tap.
		List<Cityinfo> regions = ResponseUtils.getCitys(this, result);
		if (regions != null && regions.size() > 0) {
			province_list = regions;
			addressWindow = new SelectAddressWindow(this, province_list, TransportSearchActivity.this, 2);
		}
	}

	@Override
	public void onConfirmSelect(String data, String id) {
		System.out.println("test data----" + data);
		System.out.println("test id----" + id);
		try {
			// id holds the picker's positions as "province,city": for example "3,1" means
			// province_list entry 3 and its city entry 1. The label is set before the lookups, so
			// an index error keeps the new text alongside the earlier ids.
			String[] ids = id.split(",");
			// Any value other than 1 is treated as the destination.
			if (transportPos == 1) {
				addr_begin.setText(data);
				from_provinceId = province_list.get(Integer.valueOf(ids[0]))
						.getId();
				from_cityId = ((Cityinfo) province_list.get(Integer.valueOf(ids[0]))
						.getCityInfos().get(Integer.valueOf(ids[1]))).getId();
				// The price query needs both labels and a chosen brand. The brand id starts as ""
				// in onInit and changes only when a model broadcast arrives.
				if (!addr_begin.getText().toString().trim().equals("")
						&& !addr_end.getText().toString().trim().equals("")
						&& !motoModel.getMoto_brand_id().equals("")) {
					// 如果出发地、目的地和摩托车型不为空加载价格
					loadingPrice();
				}
			} else {
				addr_end.setText(data);
				end_provinceId = province_list.get(Integer.valueOf(ids[0]))
						.getId();
				end_cityId = ((Cityinfo) province_list.get(Integer.valueOf(ids[0]))
						.getCityInfos().get(Integer.valueOf(ids[1]))).getId();
				if (!addr_end.getText().toString().trim().equals("")
						&& !addr_begin.getText().toString().trim().equals("")
						&& !motoModel.getMoto_brand_id().equals("")) {
					// 如果出发地、目的地和摩托车型不为空加载价格
					loadingPrice();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Receives the model chosen on SelectMotoModelActivity as a serialised MotoModel and shows its
	 * name. If both addresses are already set, it queries the price at once.
	 */
	private class MotoTypeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(SelectMotoModelActivity.BroadAction)) {
				motoModel = (MotoModel) intent
						.getSerializableExtra(SelectMotoModelActivity.BroadData);
				car_type.setText(motoModel.getMotoName());
				if (!TextUtils.isEmpty(addr_begin.getText().toString().trim())
						&& !TextUtils.isEmpty(addr_end.getText().toString()
								.trim()))
					loadingPrice();
			}
		}
	}
}
