/*
 * Shows one transport order, whose id arrives as the TRANSPORT_ID intent extra. onData closes the
 * screen when the id is empty, otherwise loadingData sends a request carrying the token and id.
 * The reply reaches onOverResult, which parses it into getData and fills the views through
 * showData. A receiver registered in onCreate and removed in onDestroy reloads the order when a
 * "modify_info_success" broadcast arrives. Clicks open the picture viewer, open the edit screen
 * with the loaded order, or dial the sender or receiver.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.PictureBean;
import com.telvetra.app.qmotor.modle.get.TransportBean;
import com.telvetra.app.qmotor.ui.home.TransportUserInfoActivity;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class TransportDetailActivity extends BaseFragmentActivity implements
		AsyncCacheHttpForGet.LoadOverListener, View.OnClickListener {

	/**
	 * TransportFragment puts the same literal "transport_id", so both sides must keep this key in
	 * step.
	 */
	public static final String TRANSPORT_ID = "transport_id";

	private TransportInfoReceiver receiver;

	/**
	 * Stored so the broadcast receiver can request the same order again.
	 */
	private String id;

	private TextView senderName, senderTele, senderAddr;

	private TextView receiverName, receiverTele, receiverAddr;

	private TextView goodsName, goodsParams, goodsPrice;

	private ImageView icon;

	private TextView picCount;

	private TextView orderState;

	private TextView orderMelo;

	private ImageView callSender;

	private ImageView callReceiver;

	private ArrayList<String> bigUrls = new ArrayList<String>();

	/**
	 * Null until the first reply parses; the picture and call handlers check for null before
	 * reading it.
	 */
	private TransportBean getData;

	private Button stateLook;

	private ImageButton updateButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_my_trans_detail);

		// Lives from onCreate to onDestroy, so an edit broadcast refreshes this screen only while
		// it exists.
		IntentFilter intentFilter = new IntentFilter();
		receiver = new TransportInfoReceiver();
		intentFilter.addAction("modify_info_success");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onInit() {
		senderName = (TextView) findViewById(R.id.sender_name);
		senderTele = (TextView) findViewById(R.id.sender_telphone);
		senderAddr = (TextView) findViewById(R.id.sender_address_info);

		receiverName = (TextView) findViewById(R.id.receiver_name);
		receiverTele = (TextView) findViewById(R.id.receiver_telphone);
		receiverAddr = (TextView) findViewById(R.id.receiver_address_info);

		goodsName = (TextView) findViewById(R.id.shopcar_goods_name);
		goodsParams = (TextView) findViewById(R.id.shopcar_goods_colorsize);
		goodsPrice = (TextView) findViewById(R.id.shopcar_goods_price);

		orderState = (TextView) findViewById(R.id.order_state);
		orderMelo = (TextView) findViewById(R.id.order_extra);

		callSender = (ImageView) findViewById(R.id.call_sender);
		callReceiver = (ImageView) findViewById(R.id.call_receiver);

		icon = (ImageView) findViewById(R.id.shopcar_goods_pic);
		picCount = (TextView) findViewById(R.id.pic_count);

		stateLook = (Button) findViewById(R.id.order_detail_button);
		updateButton = (ImageButton) findViewById(R.id.update_button);

		stateLook.setOnClickListener(this);
		icon.setOnClickListener(this);
		callSender.setOnClickListener(this);
		callReceiver.setOnClickListener(this);
		updateButton.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		id = getIntent().getStringExtra(TRANSPORT_ID);

		// Without an id no request can be built, so the screen closes instead of showing empty
		// fields.
		if (TextUtils.isEmpty(id)) {
			finish();
		} else {
			loadingData(id);
		}
	}

	private void loadingData(String id) {

		String url = "app/transport/detail_transport/";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("id", id);
		String requestApi = ParamsUtils.buildParams(url, params);
		// The listener passed is this activity, so the reply comes back through onOverResult.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	@Override
	public void onOverResult(String request, String result) {
		// A null parse result keeps the previous data and views as they were.
		getData = ResponseUtils.getTransportDetail(this, result);
		if (getData != null) {
			showData();
		}
	}

	private void showData() {

		senderName.setText("发件人:" + getData.getFrom_user_name());
		senderTele.setText("手机号:" + getData.getFrom_user_mobile());
		senderAddr.setText(getData.getFrom_user_address());

		receiverName.setText("收件人:" + getData.getTo_user_name());
		receiverTele.setText("手机号:" + getData.getTo_user_mobile());
		receiverAddr.setText(getData.getTo_user_address());

		// Only the first picture becomes the thumbnail, with the placeholder shown while it loads;
		// with no pictures the icon keeps its layout image.
		if (getData.getPics().size() > 0) {
			String smallImgUrl = ((PictureBean) getData.getPics().get(0)).getUrl();
			Glide.with(this).load(smallImgUrl).dontAnimate()
					.placeholder(R.drawable.shop_4s_logo).into(icon);
		}
		goodsName.setText(getData.getMoto_brand_name() + " "
				+ getData.getMoto_model_name());
		goodsParams.setText("长:" + getData.getLength() + "  宽:"
				+ getData.getWidth() + "  高:" + getData.getHeight());
		goodsPrice.setText("￥" + getData.getTotal_fee());
		// For example, three pictures give the text "共3张图片".
		picCount.setText("共" + getData.getPics().size() + "张图片");

		// Only NEW and PAID map to a label; any other state leaves the state text unchanged.
		if (getData.getSt().equals("NEW")) {
			orderState.setText("待支付");
		} else if (getData.getSt().equals("PAID")) {
			orderState.setText("配送中");
		}

		// An empty memo leaves the memo view with its current text.
		if (!TextUtils.isEmpty(getData.getMemo()))
			orderMelo.setText(getData.getMemo());
	}

	public void finish(View v) {
		finish();
	}

	@Override
	public void onClick(View view) {
		// One intent serves every branch, and only the branches that set a class start it.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.shopcar_goods_pic:
			if (getData != null && getData.getPics().size() > 0) {
				ArrayList<String> urls = new ArrayList<String>();

				// All picture URLs are collected in order and the viewer opens at index 0, the
				// same picture as the thumbnail.
				for (int i = 0; i < getData.getPics().size(); i++) {// 图片点击查看大图
					urls.add(((PictureBean) getData.getPics().get(i)).getUrl());
				}
				intent.setClass(this, ScanPictureActivity.class);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", 0);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_zoom_in, 0);
			}
			break;
		
		case R.id.update_button:// 编辑
			
			intent.setClass(this, TransportUserInfoActivity.class);
			// The whole loaded bean goes to the edit screen as the "order_data" extra.
			intent.putExtra("order_data", getData);
			startActivity(intent);
			break;
		case R.id.call_sender:// 给发件人打电话
			if (getData != null)
				call(getData.getFrom_user_mobile());
			break;
		case R.id.call_receiver:// 给收件人打电话
			if (getData != null)
				call(getData.getTo_user_mobile());
			break;
		}
	}

	/**
	 * ACTION_CALL dials at once without a dialer confirmation and needs the CALL_PHONE permission;
	 * without it the dialer opens with the number.
	 * An empty number does nothing.
	 */
	private void call(String telNumber) {
		if (!TextUtils.isEmpty(telNumber)) {
			Intent intent = new Intent(callAction());
			Uri data = Uri.parse("tel:" + telNumber);
			intent.setData(data);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private class TransportInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Reloads with the stored id so the edited sender or receiver details appear.
			if (intent.getAction().equals("modify_info_success")) {// 发件人信息修改成功刷新
				loadingData(id);
			}

		}
	}
}
