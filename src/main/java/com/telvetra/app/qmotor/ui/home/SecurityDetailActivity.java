/*
 * Shows one insurance product chosen by the "id" extra. Two GET requests, for the detail and the
 * notice list, reply to onOverResult, which routes each reply by its exact request string. Two
 * WebViews load the introduce and claim_flow pages for the same id. The detail fills the header
 * and is handed on by the buy button; notices fill a list whose taps open NoticeWebViewActicity.
 * The activity registers with ActivitiesManager in onInit and unregisters in onDestroy after both
 * WebViews are destroyed.
 */
package com.telvetra.app.qmotor.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.contants.NetWorkApi;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.widget.MyListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.BuySecureKownLedgeAdapter;
import com.telvetra.app.qmotor.modle.get.SecurityListBean;
import com.telvetra.app.qmotor.ui.address.Cityinfo;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SecurityDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener {

	private ImageView icon;
	private TextView price;
	private TextView buy, myTitle;
	private WebView webview1, webview2;
	private MyListView mListview;
	private BuySecureKownLedgeAdapter mAdapter;
	private List<Cityinfo> dataList = new ArrayList<Cityinfo>();
	/**
	 * Request strings are kept so replies can be matched to them; both stay empty until onData
	 * builds them.
	 */
	private String detailApi = "";
	private String noticeApi = "";
	/**
	 * Null until a detail reply parses; the buy button passes whatever it holds at the time.
	 */
	private SecurityListBean insuranceBean;
	private String insuranceId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_security_detail);
	}

	@Override
	protected void onInit() {
		ActivitiesManager.getInstance().push(this);
		icon = (ImageView) findViewById(R.id.image);
		price = (TextView) findViewById(R.id.price);
		buy = (TextView) findViewById(R.id.buy);
		myTitle = (TextView) findViewById(R.id.title);

		webview1 = (WebView) findViewById(R.id.security_detail_webview1);
		webview2 = (WebView) findViewById(R.id.security_detail_webview2);
		mListview = (MyListView)findViewById(R.id.security_know_first);
		mListview.setOnItemClickListener(this);
		buy.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		insuranceId = getIntent().getStringExtra("id");
		// Without an id the activity closes and no request or page load is started.
		if (insuranceId == null) {
			finish();
		}else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", insuranceId);

			detailApi = ParamsUtils.buildParams("app/insurance/detail_insurance/",
					params);
			// The instance is initialised once, and both requests share this activity as their
			// listener.
			AsyncCacheHttpForGet.getInstance(this);
			AsyncCacheHttpForGet.getCacheHttp(detailApi, this);

			noticeApi = ParamsUtils.buildParams("app/insurance/list_insurance_notice/", params);
			AsyncCacheHttpForGet.getCacheHttp(noticeApi, this);

			loadingWebview1();
			loadingWebview2();
		}
	}
	
	protected void showData() {
		Glide.with(this).load(insuranceBean.getPic()).dontAnimate()
		.placeholder(R.drawable.load_null_err).into(icon);
		myTitle.setText(insuranceBean.getTitle());
		// Shows the starting amount after a ￥ sign, e.g. a value of 100 reads ￥100.
		price.setText("￥"+insuranceBean.getStarting_investment());
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadingWebview1() {
		// Each WebView loader calls showLoading and hides it again when its own page finishes
		// loading.
		showLoading();

		String loadingUrl = NetWorkApi.SERVER_IP + "app/insurance/detail_insurance_introduce_claimflow_web/insurance/"
				+ insuranceId + "/introduce";
		webview1.loadUrl(loadingUrl);
		webview1.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				hideLoading();
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview1.setBackgroundColor(0x30000000);
		WebSettings settings = webview1.getSettings();
		settings.setJavaScriptEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, even a stale one, and
		// uses the network only otherwise.
		webview1.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadingWebview2() {
		showLoading();

		String loadingUrl = NetWorkApi.SERVER_IP + "app/insurance/detail_insurance_introduce_claimflow_web/insurance/"
				+ insuranceId + "/claim_flow";
		webview2.loadUrl(loadingUrl);
		webview2.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				hideLoading();
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview2.setBackgroundColor(0x30000000);
		WebSettings settings = webview2.getSettings();
		settings.setJavaScriptEnabled(true);
		webview2.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	protected void showList(List<Cityinfo> getData) {
		// Each notice reply replaces the list and gets a new adapter.
		dataList = getData;
		if (mAdapter != null) {
			mAdapter = null;
		}
		mAdapter = new BuySecureKownLedgeAdapter(this, dataList);
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy:
			// With no token, a dialog offers login instead of opening the purchase screen.
			if (TextUtils.isEmpty(mSpUtil.getToken())) {
				new SweetAlertDialog(this, 3)
						.setTitleText("您还未登陆,请先去登录").setCancelText("取消")
						.setConfirmText("登录").showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog mDialog) {
								mDialog.dismissWithAnimation();
							}
						}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog mDialog) {
								AppUtils.goToLogin(SecurityDetailActivity.this);
								mDialog.dismissWithAnimation();
							}
						}).show();
			}else {
				Intent intent = new Intent(SecurityDetailActivity.this,
						BuySecurityNowActivity.class);
				// If the detail reply has not parsed yet, this extra is null.
				intent.putExtra("security_bean", insuranceBean);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	public void finish(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("type", "notice");
		// The position indexes dataList directly, with no offset.
		intent.putExtra("id", dataList.get(position).getId());
		intent.setClass(this, NoticeWebViewActicity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Both WebViews are emptied and destroyed before the activity unregisters and the
		// superclass finishes teardown.
		webview1.removeAllViews();
		webview1.destroy();
		webview2.removeAllViews();
		webview2.destroy();
		ActivitiesManager.getInstance().pop(this);
		super.onDestroy();
	}

	@Override
	public void onOverResult(String request, String result) {
		// Replies are routed by string equality with the stored requests; one that matches neither
		// is ignored.
		if (request.equals(detailApi)) {
			insuranceBean = ResponseUtils.getInsuranceDetail(this, result);
			if (insuranceBean != null) {
				showData();
			}
		}else if (request.equals(noticeApi)) {
			List<Cityinfo> getData = ResponseUtils.getNoticeList(this, result);
			if (getData != null) {
				showList(getData);
			}
		}
	}
}
