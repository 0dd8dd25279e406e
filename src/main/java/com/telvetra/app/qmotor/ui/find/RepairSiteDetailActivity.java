/*
 * Shows one repair shop's details. It reads the shop id and location from the launching intent,
 * then starts three loads: the shop header data through the cached GET helper (answered in
 * onOverResult), a description page in a WebView, and comments page by page into the list adapter.
 * Header buttons call the shop, open the address on a map screen, toggle the collection state
 * through the method field, or open the comment screen when a token is stored. A registered
 * receiver reloads comments from page one after a comment is published, and finish(View) reports
 * whether the last toggle removed the collection.
 */
package com.telvetra.app.qmotor.ui.find;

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
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.contants.NetWorkApi;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.IListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.CareCommentAdapter;
import com.telvetra.app.qmotor.modle.get.CareShopCommentsBean;
import com.telvetra.app.qmotor.modle.get.NearByShopBean;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.ui.mine.AddCommentsActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 汽修场店详情
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class RepairSiteDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, IListView.LoadMoreListener, AsyncCacheHttpForGet.LoadOverListener {
	private ImageView siteIcon;
	private TextView siteName,siteAddr,phoneNum,repContent;
	private WebView webview1;
	private View headerView;
	private IListView mListview;
	/**
	 * Backing list for the comment adapter. On page 1 it is replaced by the list the server
	 * returns; on later pages items are appended to it.
	 */
	private List<CareShopCommentsBean> dataList = new ArrayList<CareShopCommentsBean>();
	/**
	 * Current comment page, starting at 1. It is raised before each load-more request and stepped
	 * back when that request fails or yields no list, so the same page is requested again on the
	 * next scroll.
	 */
	private int page = 1;
	/**
	 * Filled from the shop detail; call() does nothing while it is still empty.
	 */
	private String telephone = "";
	private ImageButton commentBtn,collect;
	private ImageButton phoneBtn;
	private RatingBar ratingbar;
	private String shopId;
	private String lantitude,longitude;
	private String mAddress;
	private CareCommentAdapter mAdapter;
	private String shopType;
	private TextView title;
	/**
	 * Value sent as the collection request's method: "add" while the shop is not collected,
	 * "channel" while it is. It is set from the shop detail and flipped after each accepted
	 * toggle.
	 */
	private String method = "add";
	/**
	 * True only when the latest accepted toggle removed the collection; it is handed back to the
	 * caller as is_cancel.
	 */
	private boolean isCancel = false;
	public static final String TYPE = "type";
	private CommentReceiver receiver;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_repair_site_detail);
		// The receiver stays registered until onDestroy unregisters it, so a published comment
		// refreshes the list for as long as this screen exists.
		IntentFilter intentFilter  = new IntentFilter();   
		receiver = new CommentReceiver();
		intentFilter.addAction("PublishCommentOk");   
		registerReceiver(receiver, intentFilter); 
    }
	
	@Override
	protected void onInit() {
		// The shop details are inflated from a separate layout and added as the list header, so
		// they scroll together with the comments.
		headerView = LayoutInflater.from(this).inflate(R.layout.header_repair_site_detail, null);
		siteName = (TextView) headerView.findViewById(R.id.site_name);
		siteAddr = (TextView) headerView.findViewById(R.id.site_addr);
		phoneNum = (TextView) headerView.findViewById(R.id.site_number);
		webview1 = (WebView) headerView.findViewById(R.id.fix_site_detail_webview1);
		repContent = (TextView) headerView.findViewById(R.id.repair_content);
		siteIcon = (ImageView) headerView.findViewById(R.id.fix_detail_icon);
		phoneBtn = (ImageButton) headerView.findViewById(R.id.site_phone_btn);
		phoneBtn.setOnClickListener(this);
		ratingbar = (RatingBar) headerView.findViewById(R.id.rating_bar);
		title = (TextView) findViewById(R.id.title);
		
		mListview = (IListView) findViewById(R.id.repair_site_listview);
		mListview.addHeaderView(headerView);
		mListview.setLoadMoreListener(this);
		siteAddr.setOnClickListener(this);
		collect = (ImageButton) findViewById(R.id.collection);
		collect.setOnClickListener(this);
		commentBtn = (ImageButton) findViewById(R.id.btn_right);
		commentBtn.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// Relies on onInit having already assigned the views, since title is used below. A missing
		// or empty shop_id closes the screen before any request is made.
		shopId = getIntent().getStringExtra("shop_id");
		lantitude= getIntent().getStringExtra("lantitude");
		longitude= getIntent().getStringExtra("longitude");
		mAddress = getIntent().getStringExtra("address");
		shopType= getIntent().getStringExtra("type");
		if(shopId == null || TextUtils.isEmpty(shopId)) {
			finish();
		}else{
			// Only the heading changes for car_rent; the same endpoints are requested.
			if(shopType != null && shopType.equals("car_rent")){
				title.setText("车辆详情");
			}
			loadingData();
			loadingWebview();
			loadingCommentList();
		}
	}
	
	private void loadingData(){
		HashMap<String, Object> sginMap = new HashMap<String, Object>();
		sginMap.put("token", mSpUtil.getToken());
		sginMap.put("id", shopId);
		// The token and shop id become query parameters. The result arrives asynchronously in
		// onOverResult.
		String requestApi = ParamsUtils.buildParams("app/merchant/get_care_mch_detail/", sginMap);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}
	
	protected void showHeaderView(NearByShopBean shopBean) {
		String url = shopBean.getMerchant_pic();
		Glide.with(this).load(url).dontAnimate().placeholder(R.drawable.shop_4s_logo).into(siteIcon);
		// An Is_collection value of "1" means the shop is already collected, so the next toggle
		// sends "channel"; any other value starts from "add".
		if(shopBean.getIs_collection().equals("1")) {
			method = "channel";
			collect.setImageResource(R.drawable.icon_collect_pressed);
		}else{
			method = "add";
			collect.setImageResource(R.drawable.icon_collect_normal);
		}
		siteName.setText(shopBean.getName());
		siteAddr.setText(shopBean.getAddress());
		phoneNum.setText("电话:" + shopBean.getTel());
		telephone = shopBean.getTel();
		repContent.setText(shopBean.getBiz_scope());
		// avg_rating arrives as text and is parsed for the star bar; for example, "4.5" becomes
		// 4.5f.
		float starNum = Float.valueOf(shopBean.getAvg_rating());
		ratingbar.setRating(starNum);
	}

	private void loadingWebview(){
		// The page address is SERVER_IP, then the merchant field path, then shopId, then
		// "/detail_desc".
		String loadingUrl = NetWorkApi.SERVER_IP + "app/merchant/detail_merchantInfo_field_web/"
				+ shopId + "/detail_desc";
		webview1.loadUrl(loadingUrl);
		 
		webview1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Links tapped inside the description load in this same WebView, and returning
				// true marks the navigation as handled.
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings settings = webview1.getSettings();
		webview1.setBackgroundColor(0x30000000);
		settings.setJavaScriptEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even a stale one, and
		// uses the network only when nothing is cached.
		webview1.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
	}
	
	private void loadingCommentList() {
		boolean networkAvailable = NetWorkUtils.isNetworkAvailable(this);
		if(networkAvailable){
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("id", shopId);
			params.put("page", page);
			String requestApi = ParamsUtils.buildParams(
					"app/merchant/get_mch_comments/", params);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					// For example, if loading page 3 fails, page goes back to 2 and the next
					// scroll asks for page 3 again. Page 1 is never lowered.
					if (page > 1) {
						page--;
					}
					showToast("加载失败");
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String result, JSONObject arg3) {
					// The raw response text is parsed here; the typed JSONObject argument is not
					// used.
					List<CareShopCommentsBean> getList = ResponseUtils.getCareCommentList(RepairSiteDetailActivity.this, result);
					if(getList  != null){
						showCareCommentList(getList);
					}else if(page > 1){
						page--;
					}
					
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {
					return null;
				}
				
			});
		}else{
			if (page > 1) {
				page--;
			}
			ShowToast.showShort(this, R.string.net_break);
		}
		
	}

	protected void showCareCommentList(List<CareShopCommentsBean> getList) {
		// Appending needs mAdapter, so a page-1 load must have completed first.
		if (page != 1) {
			for(CareShopCommentsBean item: getList) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		}else {
			// Page 1 replaces the list and installs a new adapter. This is how a refresh after a
			// new comment discards pages loaded earlier.
			dataList = getList;
			if(mAdapter!= null){
				mAdapter = null;
			}
			mAdapter = new CareCommentAdapter(this,dataList);
			mListview.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_right:
				// Both commenting and collecting need a stored token; without one, a dialog offers
				// to log in.
				if(TextUtils.isEmpty(mSpUtil.getToken())) {
					gotoLogin();
				}else{
					Intent intent = new Intent(this,AddCommentsActivity.class);
					intent.putExtra("object_type", "merchant");
					intent.putExtra("object_id", shopId);
					startActivity(intent);
				}
			break;
			case R.id.collection:
				if(TextUtils.isEmpty(mSpUtil.getToken())) {
					gotoLogin();
				}else{
					saveCollection();
				}
				
			break;
			
			case R.id.site_addr:
				Intent i = new Intent(this, BMapAddressActivity.class);
				BMapAddress address = new BMapAddress();
				address.setBMapAdress(mAddress);
				// The latitude and longitude strings from the launching intent are parsed to
				// doubles for the map screen.
				address.setLat(Double.valueOf(lantitude));
				address.setLng(Double.valueOf(longitude));
				
				i.putExtra("address_bean", address);
				startActivity(i);
				break;
			case R.id.site_phone_btn:
			call();
			break;
		}
	}
	
	private void gotoLogin(){
		// Cancel only dismisses the dialog; confirm opens the login flow and then dismisses it.
		new SweetAlertDialog(this, 3)
   		.setTitleText("您还未登陆,请先去登录")
   		.setCancelText("取消")
   		.setConfirmText("登录")
   		.showCancelButton(true)
   		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
   			@Override
   			public void onClick(SweetAlertDialog mDialog) {
   				mDialog.dismissWithAnimation();
   			}
   		})
   		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog mDialog) {
					AppUtils.goToLogin(RepairSiteDetailActivity.this);
					mDialog.dismissWithAnimation();
				}
			}).show();
	}
	
	/**
	 * Sends the current method value. Local state flips only when the response passes
	 * ResponseUtils.isOperationErr, so a failed request leaves the icon and method unchanged.
	 */
	private void saveCollection(){
		boolean networkAvailable = NetWorkUtils.isNetworkAvailable(this);
		if(networkAvailable){
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("type", "merchant");
			params.put("id", shopId);
			params.put("method", method);
			String requestApi = ParamsUtils.buildParams("app/collection/add_channel_collection/", params);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String result, JSONObject arg3) {
					if(ResponseUtils.isOperationErr(RepairSiteDetailActivity.this, result)){
						// Example: an accepted "add" switches method to "channel" and sets
						// isCancel to false; the next accepted tap sends "channel" and sets
						// isCancel to true.
						if(method.equals("add")){
							showToast("已收藏");
							method = "channel";
							isCancel = false;
					    	collect.setImageResource(R.drawable.icon_collect_pressed);
						}else{
							method = "add";
							isCancel = true;
							showToast("已取消收藏");
							collect.setImageResource(R.drawable.icon_collect_normal);
						}
						
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {
					return null;
				}
				
			});
		}else{
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	private void call(){
		if(!TextUtils.isEmpty(telephone)){
			// The intent action comes from callAction(), and the stored number is passed as a tel:
			// URI.
			Intent intent = new Intent(callAction());
			Uri data = Uri.parse("tel:" + telephone);
			intent.setData(data);
			startActivity(intent);
		}
	}

	@Override
	public void onLoadMore() {
		// The increment happens before the request so that the request asks for the next page. The
		// failure paths undo it.
		page ++;
		loadingCommentList();
	}
	
	/**
	 * Returns RESULT_OK with is_cancel, so the caller learns whether this visit ended with the
	 * collection removed.
	 */
	public void finish(View view) {
		Intent intent = new Intent();
		intent.putExtra("is_cancel", isCancel);
		setResult(RESULT_OK, intent);  
		finish();  
	}

	@Override
	protected void onDestroy() {
		// The WebView is torn down and the receiver from onCreate is unregistered before the base
		// class finishes destruction.
		webview1.removeAllViews();
		webview1.destroy();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onOverResult(String request, String result) {
		// The cached GET helper calls this for the detail request. If parsing yields null, the
		// header stays empty.
		NearByShopBean shopBean = ResponseUtils.getShopDetail(this, result);
		if(shopBean != null){
			showHeaderView(shopBean);
		}
	}
	
	private class CommentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("PublishCommentOk")) {
				// Resetting page to 1 makes showCareCommentList replace the list instead of
				// appending the new comment to stale pages.
				page = 1;
				loadingCommentList();
			}
		}
	}
}
