package com.telvetra.app.qmotor.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import billing.PayService;

import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.shop.data.PayInfoBean;

/**
 * Pays an order: shows the order number and total from "pay_order_info" (a PayInfoBean) and what
 * is paid for ("pay_page": none for goods and trainings, "insurance" or "transport"). The pay
 * button asks the payment service; while it answers unpaid, the order stays unpaid and the screen
 * says so.
 */
public class PayActivity extends BaseFragmentActivity implements View.OnClickListener {

	public static final String PAY_ORDER_INFO = "pay_order_info";
	public static final String PAY_PAGE = "pay_page";

	private PayInfoBean payInfo;
	private TextView stateText;
	private Button payButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payInfo = (PayInfoBean) getIntent().getSerializableExtra(PAY_ORDER_INFO);
		if (payInfo == null) {
			showToast("订单信息有误");
			finish();
			return;
		}
		setContentView(R.layout.aty_pay);
	}

	@Override
	protected void onInit() {
		stateText = (TextView) findViewById(R.id.pay_state);
		payButton = (Button) findViewById(R.id.pay_button);
		payButton.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		String page = getIntent().getStringExtra(PAY_PAGE);
		String kind = "商品订单";
		if ("insurance".equals(page)) {
			kind = "保险订单";
		} else if ("transport".equals(page)) {
			kind = "运输订单";
		}
		((TextView) findViewById(R.id.pay_kind)).setText(kind);
		((TextView) findViewById(R.id.pay_order_no)).setText("订单号：" + payInfo.getOrderNo());
		((TextView) findViewById(R.id.pay_total_fee)).setText("应付金额：￥" + payInfo.getTotalFee());
		stateText.setText("订单状态：待付款");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pay_button) {
			if (PayService.pay(payInfo.getOrderNo(), payInfo.getTotalFee())) {
				stateText.setText("订单状态：已付款");
				payButton.setEnabled(false);
				// The order lists reload on this action.
				sendBroadcast(new Intent("onRefresh_OrderList"));
			} else {
				stateText.setText("订单状态：未付款（支付未完成）");
				showToast("支付未完成，订单仍为待付款");
			}
		}
	}

	public void onBack(View view) {
		finish();
	}
}
