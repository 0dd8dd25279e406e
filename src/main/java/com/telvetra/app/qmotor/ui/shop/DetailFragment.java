/*
 * Shows goods information in a WebView with three tabs: parameters, introduction and after-sale.
 * The goods id comes from the hosting activity's "GoodsId" extra and the user token from mSpUtil.
 * Both are kept in a TokenBean and combined with each tab's path into a request. The parameters
 * page loads when the view is created, and each tab click highlights that tab and loads its page
 * through the same loadingWebview path.
 */
package com.telvetra.app.qmotor.ui.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.contants.NetWorkApi;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.TokenBean;

/**
 * 商品详情页
 */
@SuppressLint("SetJavaScriptEnabled")
public class DetailFragment extends BaseFragment implements View.OnClickListener {
	// 网页
	private WebView goods_view;

	/**
	 * Tab buttons and their labels; setColors turns the selected label red and the others white.
	 */
	private RelativeLayout parmers_btn, intro_btnn, after_btn;

	private TextView params_tv, intro_tv, after_tv;

	// 请求参数(token与商品Id)
	private TokenBean sendInfo = new TokenBean();

	/**
	 * Path of the page most recently requested; each tab click overwrites it.
	 */
	private String requestApi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Goods id and token are read once here, so sendInfo stays the same for every tab.
		View goodsView = inflater.inflate(R.layout.fragment_webview, null);

		goods_view = (WebView) goodsView.findViewById(R.id.shop_goods_webview);

		parmers_btn = (RelativeLayout) goodsView
				.findViewById(R.id.goods_parmers_button);
		parmers_btn.setOnClickListener(this);

		intro_btnn = (RelativeLayout) goodsView
				.findViewById(R.id.goods_intro_button);
		intro_btnn.setOnClickListener(this);

		after_btn = (RelativeLayout) goodsView
				.findViewById(R.id.goods_after_sale_button);
		after_btn.setOnClickListener(this);

		params_tv = (TextView) goodsView.findViewById(R.id.goods_params_tv);

		intro_tv = (TextView) goodsView.findViewById(R.id.goods_intro_tv);

		after_tv = (TextView) goodsView.findViewById(R.id.goods_after_sale_tv);

		init_data();

		return goodsView;
	}

	private void init_data() {
		String goodsId = getActivity().getIntent().getStringExtra("GoodsId");
		sendInfo.setToken(mSpUtil.getToken());
		sendInfo.setDataId(goodsId);

		requestApi = ParamsUtils.getResponseStr("app/good/get_goods_parameter/",
				sendInfo);

		loadingWebview(requestApi);
	}

	private void loadingWebview(String loadingUrl) {
		// The loading indicator shown here is hidden in onPageFinished.
		showLoading();

		String s = NetWorkApi.SERVER_IP + loadingUrl;
		goods_view.loadUrl(s);
		goods_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from following links clicked inside the page,
				// so it stays on the requested page.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				hideLoading();
				super.onPageFinished(view, url);
			}
		});

		goods_view.setBackgroundColor(0x30000000); // 设置背景色
		// 支持js
		WebSettings webSettings = goods_view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		// 设置布局方式为单列
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 以概览模式加载页面
		webSettings.setLoadWithOverviewMode(true);
		// Uses a cached copy whenever one exists, even an expired one, and goes to the network
		// only when none is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

	}

	@Override
	public void onDestroy() {
		// Child views are removed and the WebView destroyed before the fragment's own teardown.
		goods_view.removeAllViews();
		goods_view.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_parmers_button:
			setColors(R.id.goods_parmers_button);
			requestApi = ParamsUtils.getResponseStr(
					"app/good/get_goods_parameter/", sendInfo);
			loadingWebview(requestApi);
			break;
		case R.id.goods_intro_button:
			setColors(R.id.goods_intro_button);
			requestApi = ParamsUtils.getResponseStr(
					"app/good/get_goods_intro/", sendInfo);
			loadingWebview(requestApi);
			break;
		case R.id.goods_after_sale_button:
			setColors(R.id.goods_after_sale_button);
			requestApi = ParamsUtils.getResponseStr(
					"app/good/get_goods_after_sale/", sendInfo);
			loadingWebview(requestApi);
			break;

		default:
			break;
		}

	}

	/**
	 * All labels are reset first so only one stays red; any id other than parameters or
	 * introduction highlights after-sale.
	 */
	private void setColors(int id) {
		resetColors();
		if (id == R.id.goods_parmers_button) {
			params_tv.setTextColor(getResources().getColor(R.color.red));
		} else if (id == R.id.goods_intro_button) {
			intro_tv.setTextColor(getResources().getColor(R.color.red));
		} else {
			after_tv.setTextColor(getResources().getColor(R.color.red));
		}

	}

	private void resetColors() {

		params_tv.setTextColor(getResources().getColor(R.color.white));
		intro_tv.setTextColor(getResources().getColor(R.color.white));
		after_tv.setTextColor(getResources().getColor(R.color.white));
	}
}
