/*
 * Shows six fixed return reasons as a single-choice group and submits the chosen one for the item
 * received under "BACK_GOODS". It does this as a GET request to the order-return path. Each row
 * click turns every check image off, turns its own on, and stores the matching string resource in
 * `reason`. The confirm button goes on only once `reason` is set. When
 * ResponseUtils.isOperationErr returns true for the result string, CommitOk shows a toast and
 * closes the screen.
 */
package com.telvetra.app.qmotor.ui.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.shop.data.CarGoodsDetails;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 申请退货的原因
 */
public class BackGoodsReasonActivity extends BaseFragmentActivity implements View.OnClickListener {

	private RelativeLayout btn1, btn2, btn3, btn4, btn5, btn6;
	private ImageView selected1, selected2, selected3, selected4, selected5, selected6;

	private Button confirm;

	/**
	 * Stays null until a reason row is tapped, and onClick uses that null to block confirm.
	 */
	private String reason;
	/**
	 * Set only in onData from the item, so the request always asks to return the item's full
	 * quantity.
	 */
	private int quantity;

	private CarGoodsDetails goodsDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_back_reason);

	}

	@Override
	protected void onInit() {

		btn1 = (RelativeLayout) findViewById(R.id.relative1);
		btn2 = (RelativeLayout) findViewById(R.id.relative2);
		btn3 = (RelativeLayout) findViewById(R.id.relative3);
		btn4 = (RelativeLayout) findViewById(R.id.relative4);
		btn5 = (RelativeLayout) findViewById(R.id.relative5);
		btn6 = (RelativeLayout) findViewById(R.id.relative6);

		selected1 = (ImageView) findViewById(R.id.is_selected1);
		selected2 = (ImageView) findViewById(R.id.is_selected2);
		selected3 = (ImageView) findViewById(R.id.is_selected3);
		selected4 = (ImageView) findViewById(R.id.is_selected4);
		selected5 = (ImageView) findViewById(R.id.is_selected5);
		selected6 = (ImageView) findViewById(R.id.is_selected6);

		confirm = (Button) findViewById(R.id.confirm);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);

		confirm.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		goodsDetail = (CarGoodsDetails) getIntent().getSerializableExtra("BACK_GOODS");
		// With no item there is nothing to submit, so the screen closes and quantity stays 0.
		if (goodsDetail == null) {
			finish();
		} else {
			quantity = goodsDetail.getQuantity();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative1:
			// Clearing all six images first keeps exactly one shown as checked.
			resetColors();
			selected1.setImageResource(R.drawable.em_dx_checkbox_on);
			reason = getResources().getString(R.string.back_good_reason1);
			break;
		case R.id.relative2:
			resetColors();
			selected2.setImageResource(R.drawable.em_dx_checkbox_on);
			reason = getResources().getString(R.string.back_good_reason2);
			break;
		case R.id.relative3:
			resetColors();
			selected3.setImageResource(R.drawable.em_dx_checkbox_on);
			reason = getResources().getString(R.string.back_good_reason3);
			break;
		case R.id.relative4:
			resetColors();
			selected4.setImageResource(R.drawable.em_dx_checkbox_on);
			reason = getResources().getString(R.string.back_good_reason4);
			break;
		case R.id.relative5:
			resetColors();
			selected5.setImageResource(R.drawable.em_dx_checkbox_on);
			reason = getResources().getString(R.string.back_good_reason5);
			break;
		case R.id.relative6:
			resetColors();
			selected6.setImageResource(R.drawable.em_dx_checkbox_on);
			reason = getResources().getString(R.string.back_good_reason6);
			break;
		case R.id.confirm:
			// Without a chosen reason no request is sent, and the toast asks the user to pick one.
			if (reason == null) {
				showToast("请选择退货原因");
				break;
			}
			upBackGoodsReason();
			break;

		default:
			break;
		}
	}

	/**
	 * Puts all six check images in the off state. It runs before a row turns its own image on.
	 */
	private void resetColors() {
		selected1.setImageResource(R.drawable.em_dx_checkbox_off);
		selected2.setImageResource(R.drawable.em_dx_checkbox_off);
		selected3.setImageResource(R.drawable.em_dx_checkbox_off);
		selected4.setImageResource(R.drawable.em_dx_checkbox_off);
		selected5.setImageResource(R.drawable.em_dx_checkbox_off);
		selected6.setImageResource(R.drawable.em_dx_checkbox_off);
	}

	/**
	 * 返回
	 */
	public void finish(View view) {
		// Takes a View so it matches the click-handler signature; it only closes this screen.
		this.finish();
	}

	/**
	 * 提交退货请求
	 */
	private void upBackGoodsReason() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> sendMap = new HashMap<String, Object>();
			sendMap.put("token", mSpUtil.getToken());
			// detail_id comes from the item's getBackId, while cause_desc and obj_type are sent
			// empty.
			sendMap.put("detail_id", goodsDetail.getBackId());
			sendMap.put("cause", reason);
			sendMap.put("cause_desc", "");
			sendMap.put("quantity", quantity);
			sendMap.put("obj_type", "");
			// The path and the map are combined into the request string used for the GET below.
			final String requestApi = ParamsUtils.buildParams("app/order/order_return/",
					sendMap);

			// Called before the static get, and the returned instance is not kept.
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						String responseString, JSONObject errorResponse) {
					// A failure only shows a toast. The screen stays open, so the user can tap
					// confirm again.
					BackGoodsReasonActivity.this.showToast("退货申请提交失败，请重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result,
						JSONObject response) {
					// The raw result string is checked, because the typed response is null (see
					// parseResponse).
					if (ResponseUtils.isOperationErr(BackGoodsReasonActivity.this, result)) {
						CommitOk();
					}
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure)
						throws Throwable {

					// Returning null makes the typed response argument of onSuccess and onFailure
					// null.
					return null;
				}
			});
		} else {
			// With no network, no request is made and only a toast is shown.
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	protected void CommitOk(){
		showToast("退货申请已提交");
		finish();
	}

}
