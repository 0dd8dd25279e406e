/*
 * Shows one repair shop passed in through the intent: a header with its picture, name, star
 * rating, address and phone, a WebView with the shop's long description, its service items, and a
 * paged comment list beneath. onInit inflates and wires the header, and onData fills it and starts
 * three loads. The two cached GET requests report back through onOverResult, which tells them
 * apart by the URL strings kept in requestApi1 and requestApi2. Reaching the list end fetches the
 * next comment page, and a PublishCommentOk broadcast reloads from page 1. Taps open the comment
 * form, a map of the address, or a dial screen.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.contants.NetWorkApi;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.widget.IListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.CareCommentAdapter;
import com.telvetra.app.qmotor.modle.get.CareShopCommentsBean;
import com.telvetra.app.qmotor.modle.get.NearByShopBean;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.ui.find.BMapAddressActivity;
import com.telvetra.app.qmotor.ui.mine.AddCommentsActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopDetailActivity extends BaseFragmentActivity implements
		IListView.LoadMoreListener, View.OnClickListener,
		AsyncCacheHttpForGet.LoadOverListener {

	private IListView mListview;
	private View headerView;
	private RatingBar shopStar;
	private ImageView shopIcon;
	private TextView shopName, shopSimpleDesc, shopAddr, shopPhoneNum,
			shopFixType;
	private WebView webView;
	private ImageButton add_comment;
	private LinearLayout shopLocationBtn, shopPhoneBtn;

	private NearByShopBean bean;
	private CareCommentAdapter mAdapter;
	/**
	 * Rows shown by mAdapter; replaced wholesale when page 1 arrives and appended to for later
	 * pages.
	 */
	private List<CareShopCommentsBean> dataList = new ArrayList<CareShopCommentsBean>();

	/**
	 * id is the shop id sent with every request and new comment; requestApi1 and requestApi2 hold
	 * the last built URLs so onOverResult can route each response.
	 */
	private String id = "", requestApi1, requestApi2;
	/**
	 * Comment page to fetch next, starting at 1; raised by onLoadMore and set back to 1 by the
	 * broadcast receiver.
	 */
	private int page = 1;

	private CommentReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_fix_shop_detail);

		// 注册广播用于更新列表
		IntentFilter intentFilter = new IntentFilter();
		receiver = new CommentReceiver();
		intentFilter.addAction("PublishCommentOk");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(receiver, intentFilter);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onInit() {
		// Inflated with no parent because IListView takes it as a list header below; its views are
		// looked up through headerView, while add_comment sits in the activity layout itself.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.header_merchant_detail, null);
		add_comment = (ImageButton) findViewById(R.id.shop_detail_add_comment);
		shopIcon = (ImageView) headerView.findViewById(R.id.shop_detail_icon);
		shopName = (TextView) headerView.findViewById(R.id.shop_detail_title);
		shopStar = (RatingBar) headerView.findViewById(R.id.rating_bar);
		shopSimpleDesc = (TextView) headerView
				.findViewById(R.id.shop_detail_desc);
		shopAddr = (TextView) headerView.findViewById(R.id.shop_detail_addr);
		shopPhoneNum = (TextView) headerView
				.findViewById(R.id.shop_phone_number);
		shopFixType = (TextView) headerView
				.findViewById(R.id.shop_fix_car_type);
		webView = (WebView) headerView.findViewById(R.id.shop_detail_webview);

		shopLocationBtn = (LinearLayout) headerView
				.findViewById(R.id.shop_detail_location);
		shopPhoneBtn = (LinearLayout) headerView
				.findViewById(R.id.shop_detail_phone);

		shopLocationBtn.setOnClickListener(this);
		add_comment.setOnClickListener(this);
		shopPhoneBtn.setOnClickListener(this);

		mListview = (IListView) findViewById(R.id.shop_detail_listview);
		// The header is added here, before showCareCommentList first calls setAdapter.
		mListview.addHeaderView(headerView);
		mListview.setLoadMoreListener(this);

	}

	@Override
	protected void onData() {
		// bean is null when the extra is missing; the header then stays empty and id keeps its
		// initial value, yet the three loads below still run.
		bean = (NearByShopBean) getIntent().getSerializableExtra("shop_detail");
		if (bean != null) {
			Glide.with(this).load(bean.getMerchant_pic()).dontAnimate()
					.placeholder(R.drawable.shop_4s_logo).into(shopIcon);
			shopName.setText(bean.getName());
			shopSimpleDesc.setText(bean.getDesc());
			shopAddr.setText(bean.getAddress());
			shopPhoneNum.setText(bean.getTel());
			id = bean.getId();
			// avg_rating arrives as a string; the bar gets it rounded to a whole star, e.g. 3.6
			// becomes 4 and 3.4 becomes 3.
			float starNum = Float.valueOf(bean.getAvg_rating());
			shopStar.setRating(Math.round(starNum));
		}
		loadingWebview();
		loadingCareProject();
		loadingCommentList();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadingWebview() {

		// The loading indicator stays up until onPageFinished fires for the page.
		this.showLoading();

		String loadingUrl = NetWorkApi.SERVER_IP + "app/merchant/detail_merchantInfo_field_web/"
				+ id + "/detail_desc";
		webView.loadUrl(loadingUrl);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				hideLoading();
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links clicked inside the page open in this same WebView rather than another app;
				// returning true tells the WebView the load is handled here.
				view.loadUrl(url);
				return true;
			}

		});
		webView.setBackgroundColor(getResources().getColor(
				R.color.item_background_color));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// 设置webview缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	/**
	 * 加载保养服务项目
	 */
	private void loadingCareProject() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("id", id);
		// Kept in a field so onOverResult can match the response to this request; the token and
		// shop id go in as parameters.
		requestApi1 = ParamsUtils
				.buildParams("app/merchant/get_mch_care_projects/", params);
		// 获取带缓存请求的类实例
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi1, this);
	}

	/**
	 * Page 1 replaces dataList with the fetched list and sets a new adapter; later pages append
	 * and notify the existing adapter, so a page above 1 may only arrive after a page-1 result has
	 * created mAdapter. A null list changes nothing.
	 */
	protected void showCareCommentList(List<CareShopCommentsBean> getList) {
		if (getList != null) {
			if (page != 1) {
				for (CareShopCommentsBean item : getList) {
					dataList.add(item);
				}
				mAdapter.notifyDataSetChanged();
			} else {
				dataList = getList;
				if (mAdapter != null) {
					mAdapter = null;
				}
				mAdapter = new CareCommentAdapter(this, dataList);
				mListview.setAdapter(mAdapter);
			}
		}
	}

	protected void showCareProjectList(List<String> getList) {
		if (getList != null) {
			StringBuilder careProject = new StringBuilder();
			// Joins the items with a comma between each pair and none after the last, e.g. [A, B,
			// C] gives "A,B,C"; an empty list leaves the text empty.
			for (int i = 0; i < getList.size(); i++) {
				if (i == getList.size() - 1) {
					careProject.append(getList.get(i));
				} else {
					careProject.append(getList.get(i) + ",");
				}

			}
			shopFixType.setText(careProject.toString());
		}
	}

	private void loadingCommentList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("id", id);
		// A new URL is built for each page, so requestApi2 always names the latest comment
		// request.
		params.put("page", page + "");
		requestApi2 = ParamsUtils.buildParams("app/merchant/get_mch_comments/",
				params);
		// 获取带缓存请求的类实例
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi2, this);
	}

	public void finish(View view) {
		finish();
	}

	@Override
	public void onLoadMore() {
		// Each scroll to the end asks for the next page, which showCareCommentList appends.
		page++;
		loadingCommentList();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.shop_detail_add_comment:
			// Posting needs a login token; without one a dialog offers to cancel or go to login
			// instead of opening the form.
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
								AppUtils.goToLogin(ShopDetailActivity.this);
								mDialog.dismissWithAnimation();
							}
						}).show();
			} else {
				intent.setClass(this, AddCommentsActivity.class);
				// The form is told the target is a merchant with this shop's id; the list reloads
				// when a PublishCommentOk broadcast arrives.
				intent.putExtra("object_type", "merchant");
				intent.putExtra("object_id", id);
				startActivity(intent);
			}
			break;
		case R.id.shop_detail_location:
			intent.setClass(this, BMapAddressActivity.class);
			// The map screen gets the shop's address text and coordinates in one BMapAddress under
			// address_bean; this relies on bean having been set in onData.
			BMapAddress address = new BMapAddress();
			address.setBMapAdress(bean.getAddress());
			address.setLat(bean.getLatitude());
			address.setLng(bean.getLongitude());
			intent.putExtra("address_bean", address);
			startActivity(intent);
			break;
		case R.id.shop_detail_phone:
			call();
			break;
		default:
			break;
		}
	}

	/**
	 * 拨打电话
	 */
	private void call() {
		// Dials only when the header shows a number; the trimmed text becomes a tel: URI and
		// callAction() supplies the intent action.
		if (!TextUtils.isEmpty(shopPhoneNum.getText().toString().trim())) {
			Intent intent = new Intent(callAction());
			Uri data = Uri.parse("tel:"
					+ shopPhoneNum.getText().toString().trim());
			intent.setData(data);
			startActivity(intent);
		}
	}

	/**
	 * 评论更新广播接收器
	 */
	private class CommentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Going back to page 1 makes showCareCommentList replace the rows rather than append
			// to them.
			if (intent.getAction().equals("PublishCommentOk")) {
				page = 1;
				loadingCommentList();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is emptied and destroyed before super.onDestroy so it is released together
		// with the activity.
		webView.removeAllViews();
		webView.destroy();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onOverResult(String request, String result) {
		// Responses are told apart by comparing the request string with the URLs last built; one
		// matching neither field is ignored, and a null parse result leaves the screen unchanged.
		if (request.equals(requestApi1)) {
			List<String> getList = ResponseUtils.getCareProjectList(this,
					result);
			if (getList != null) {
				showCareProjectList(getList);
			}
		}else if (request.equals(requestApi2)) {
			List<CareShopCommentsBean> getList = ResponseUtils
					.getCareCommentList(this, result);
			if (getList != null) {
				showCareCommentList(getList);
			} 
		}
	}
}
