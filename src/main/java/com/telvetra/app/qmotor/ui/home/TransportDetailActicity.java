/*
 * Shows the step after a transport order is created. It reads the order number, estimated fee and
 * id passed by the search screen, lets the user enter a final price and tick the transport
 * agreement, and opens the agreement and notice pages. On confirm, checkInput validates the price
 * and the tick state. uploadFinalPrice then sends the price with the order data as a GET request
 * and, on success, starts the payment screen with the returned order number and total fee. The
 * tick state lives only in clickCount, which setBackground and checkInput both read.
 */
package com.telvetra.app.qmotor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.shop.data.PayInfoBean;
import com.telvetra.app.qmotor.ui.login.AgreementActivity;
import com.telvetra.app.qmotor.ui.shop.PayActivity;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class TransportDetailActicity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageView is_selected;
	private TextView check;
	private TextView estimate_price;
	private Button confirm_btn;
	private String orderNum;
	private EditText final_price;
	private TextView know_first;
	private TextView desc;
	private String estimatePrice;
	private String id;
	private String unpaid;
	private String price;

	private View view;
	/**
	 * Parity of taps on the tick image: even, including the starting 0, counts as agreed, and odd
	 * as not agreed; setBackground and checkInput both rely on this.
	 */
	private int clickCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_transport_detail);
	}

	@Override
	protected void onInit() {
		ActivitiesManager.getInstance().push(this);

		is_selected = (ImageView) findViewById(R.id.is_selected);
		check = (TextView) findViewById(R.id.have_a_look);
		know_first = (TextView) findViewById(R.id.kown_first);
		estimate_price = (TextView) findViewById(R.id.estimate_price);
		view = findViewById(R.id.view);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		final_price = (EditText) findViewById(R.id.price_input);

		confirm_btn.setOnClickListener(this);
		check.setOnClickListener(this);
		know_first.setOnClickListener(this);
		is_selected.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// The search screen sets order_num, price and id. unpaid comes from the "new" extra, and
		// whether it is null decides below if leaving this screen also closes
		// TransportSearchActivity.
		orderNum = getIntent().getStringExtra("order_num");
		estimatePrice = getIntent().getStringExtra("price");
		id = getIntent().getStringExtra("id");
		unpaid = getIntent().getStringExtra("new");
		if (orderNum == null) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.is_selected:
			setBackground();
			break;
		case R.id.have_a_look:
			intent.setClass(this, AgreementActivity.class);
			intent.putExtra("Type", "transport_protocol");
			startActivity(intent);
			break;
		case R.id.kown_first:
			intent.setClass(this, AgreementActivity.class);
			intent.putExtra("Type", "transport_notice");
			startActivity(intent);
			break;
		case R.id.confirm_btn:
			if (checkInput())
				uploadFinalPrice();
			break;
		default:
			break;
		}
	}

	private void uploadFinalPrice() {

		// Without a network nothing is sent and the user only sees a toast. The query string is
		// built by ParamsUtils from the token, estimated fee, entered total fee, id and order
		// number.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("token", mSpUtil.getToken());
			map.put("estimated_fee", estimatePrice);
			map.put("total_fee", final_price.getText().toString().trim());
			map.put("id", id);
			map.put("order_no", orderNum);
			String url = ParamsUtils.buildParams("app/transport/input_price/",
					map);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(url, new BaseJsonHttpResponseHandler<JSONObject>() {

				// Returning null means the parsed response argument in onSuccess is always null,
				// so onSuccess parses rawJsonResponse itself.
				@Override
				protected JSONObject parseResponse(String rawJsonData,
						boolean isFailure) throws Throwable {
					return null;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, JSONObject response) {

					try {
						JSONObject resultJosn = new JSONObject(rawJsonResponse
								.toString());
						int errcode = resultJosn.getInt("errcode");
						String errdesc = resultJosn.getString("errdesc");
						// errcode 0 means success, and data must then hold order_no and total_fee.
						// Any other code shows the server's errdesc. A missing key or bad JSON
						// lands in the catch and shows a parse-failure toast.
						if (errcode == 0) {
							JSONObject mJosn = resultJosn.getJSONObject("data");
							PayInfoBean payInfo = new PayInfoBean();
							payInfo.setOrderNo(mJosn.getString("order_no"));
							payInfo.setTotalFee(mJosn.getString("total_fee"));
							Intent intent = new Intent();
							// PayActivity receives the order as a PayInfoBean, plus two markers
							// saying the payment comes from the transport flow.
							intent.putExtra("pay_order_info", payInfo);
							intent.putExtra("pay_page", "transport");
							intent.putExtra("IS_FROM_TRANSPORT", true);
							intent.setClass(TransportDetailActicity.this,
									PayActivity.class);
							startActivity(intent);
						} else {
							ShowToast.showShort(mContext, errdesc);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ShowToast.showShort(mContext, "数据解析失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						JSONObject errorResponse) {
					ShowToast.showShort(mContext, R.string.sever_break);
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * Flips the tick image on each tap: the first tap (count 1) shows the unticked image, the
	 * second (count 2) the ticked one, and so on.
	 */
	private void setBackground() {
		clickCount++;
		if (clickCount % 2 == 1) {
			is_selected.setImageResource(R.drawable.gouxuan_no);
		} else {
			is_selected.setImageResource(R.drawable.gouxuan_yes);
		}
	}

	/**
	 * The empty-price check comes first, so with an empty price and an unticked box only the price
	 * error shows. The trimmed text is also kept in the price field.
	 */
	private boolean checkInput() {
		boolean bool = true;
		price = final_price.getText().toString().trim();
		if (TextUtils.equals("", price)) {
			final_price.setError("价格不能为空");
			bool = false;
		} else if (clickCount % 2 == 1) {

			showToast("请先阅读运输协议");
			bool = false;
		}
		return bool;
	}

	/**
	 * When no "new" extra was passed, leaving also closes the search screen through its static
	 * instance, so the user does not come back to the filled-in search form.
	 */
	public void finish(View view) {
		if (unpaid == null) {
			TransportSearchActivity.instance.finish();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same rule as finish(View), applied to the hardware back key. The key is still passed on
		// to the default handling, which closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && unpaid == null) {
			TransportSearchActivity.instance.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
