/*
 * Shows one information item from an InformationBean passed in the intent, with its title and a
 * WebView of its introduction in a header above a paged comment list. Comments load one page at a
 * time: page 1 replaces the list and later pages append. A posted comment is inserted at the top
 * locally once the response is accepted. The collect button toggles saved state through the method
 * field, which finish(View) reports to the caller with the item position. A receiver, registered
 * in onCreate and removed in onDestroy, refreshes the cached user info used for new comments.
 */
package com.telvetra.app.qmotor.ui.infomation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.contants.NetWorkApi;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShareDialog;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.IListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.InformationCommentAdapter;
import com.telvetra.app.qmotor.modle.get.InformationBean;
import com.telvetra.app.qmotor.modle.get.InformationCommentBean;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @Description: 帖子内容详情页面
 *
 */

public class EvaluationDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener, IListView.LoadMoreListener,TextView.OnEditorActionListener {

	public static final String INFOMATIONS = "infomations_details";

	private View headerView;
	private TextView title;
	private WebView introWebView;
	private Button send_btn;	// 发送按钮
	private EditText follow_input;
	private IListView mListview;
	private ImageButton collectBtn;
	private UserInfo userinfo;
	/**
	 * This is the comment page to request next; it starts at 1 and onLoadMore raises it before
	 * each further load.
	 */
	private int page = 1;
	private List<InformationCommentBean> dataList = new ArrayList<InformationCommentBean>();
	private InformationCommentAdapter adapter;
	private InformationBean getData = null;
	private ShareDialog share = null;
	/**
	 * This is the value sent as the method parameter of the collection request: "add" while the
	 * item shows as not collected, "channel" while it shows as collected. It flips only after an
	 * accepted response and decides the is_collection result.
	 */
	private String method = "add";
	private ModifyUserInfoReceiver receiver = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_information_detail);
		// The receiver listens for "modify_user_infos" for the whole life of the activity, and
		// onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		receiver = new ModifyUserInfoReceiver();
		intentFilter.addAction("modify_user_infos");
		registerReceiver(receiver,intentFilter);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onInit() {
		// userinfo supplies the nickname and head icon for comments posted here.
		userinfo = CustomerUtil.getUserInfo(this);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.header_evaluation_details, null);
		title = (TextView) headerView.findViewById(R.id.infos_title);
		introWebView = (WebView) headerView.findViewById(R.id.infos_webView);
		follow_input = (EditText) findViewById(R.id.topic_detail_input);
		follow_input.setOnEditorActionListener(this);
		send_btn = (Button) findViewById(R.id.topic_detail_credit_btn);
		send_btn.setOnClickListener(this);
		mListview = (IListView) findViewById(R.id.topic_detail_credit_listview);
		// The title and introduction WebView are a list header, so they scroll with the comments.
		mListview.addHeaderView(headerView);
		mListview.setLoadMoreListener(this);

		collectBtn = (ImageButton) findViewById(R.id.btn_right);
		collectBtn.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// Without the bean there is nothing to show, so the activity finishes and returns before
		// anything dereferences it.
		getData = (InformationBean) getIntent().getSerializableExtra(INFOMATIONS);
		if(getData == null){
			finish();
			return;
		}
		title.setText(getData.getTitle());
		// The starting state comes from the bean. "1" selects "channel" and the pressed icon; any
		// other value selects "add" and the normal icon.
		if(getData.getIs_collection().equals("1")){
			method = "channel";
			collectBtn.setImageResource(R.drawable.icon_collect_pressed);
		}else{
			method = "add";
			collectBtn.setImageResource(R.drawable.icon_collect_normal);
		}
		// The page URL, the share dialog and the comment request all use the item's info id, and
		// the first comment load uses page 1.
		loadingIntrosWebview(NetWorkApi.SERVER_IP + "app/information/detail_informationInfo_field_web/" + getData.getInfoId() + "/introduce");
		share = new ShareDialog(EvaluationDetailsActivity.this, getData.getTitle(), NetWorkApi.SERVER_IP + "app/information/detail_informationInfo_field_web/" + getData.getInfoId() + "/introduce");
		loadingComment();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadingIntrosWebview(String loadingUrl) {
		// 加载网页
		introWebView.loadUrl(loadingUrl);
		introWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps taps on links inside the introduction from navigating the
				// WebView away.
				return true;
			}
		});
		// 启用支持javascript
		WebSettings settings = introWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
	}


	private void loadingComment() {
		if(NetWorkUtils.isNetworkAvailable(this)){
			Map<String,Object> params = new HashMap<String, Object>();
			params.put("id",getData.getInfoId());
			// page is sent as it stands, so a load started by onLoadMore asks for the page it has
			// just incremented.
			params.put("page",page);
			String requestApi = ParamsUtils.buildParams("app/information/list_informationInfo_comment/", params);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, JSONObject response) {
					// loadComplete runs on both failure and success, so the list's load-more state
					// is reset either way.
					mListview.loadComplete();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString, JSONObject response) {
					mListview.loadComplete();
					List<InformationCommentBean> getList = ResponseUtils.getCommentList(EvaluationDetailsActivity.this, responseString);
					// An empty or unparsed page leaves the list as it is.
					if(getList != null && getList.size() > 0)
						showCommentList(getList);
				}
			});
		}else{
			ShowToast.showShort(this,R.string.net_break);
		}
	}



	/**
	 * 显示评论列表
     */
	protected void showCommentList(List<InformationCommentBean> getList) {
		// Later pages are added to dataList before the existing adapter is notified, so page 1
		// must already have created that adapter. Page 1 takes the returned list as dataList and
		// builds a new adapter for it.
		if (page != 1) {
			for(InformationCommentBean item : getList){
				dataList.add(item);
			}
			adapter.notifyDataSetChanged();
		} else {
			dataList = getList;
			if (adapter != null)
				adapter = null;
			adapter = new InformationCommentAdapter(this,dataList);
			mListview.setAdapter(adapter);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_right:
				saveCollection();
				break;
			case R.id.topic_detail_credit_btn:
				if (TextUtils.isEmpty(follow_input.getText().toString())){
					ShowToast.showShort(this,"请输入您的跟帖内容");
				}else{
					// The trimmed text is sent. The box is cleared at once, and the failure path
					// of sendComment restores the message if the box is still empty.
					sendComment(follow_input.getText().toString().trim());
					follow_input.setText("");
					dismissSoftKeyboard();
				}
				break;
		}
	}

	private void saveCollection() {
		if(NetWorkUtils.isNetworkAvailable(this)){
			HashMap<String,Object> params = new HashMap<String,Object>();
			// The stored token identifies the user, type "info" and the info id select the item,
			// and method carries the current toggle value.
			params.put("token",mSpUtil.getToken());
			params.put("type","info");
			params.put("id",getData.getInfoId());
			params.put("method",method);
			String requestApi = ParamsUtils.buildParams("app/collection/add_channel_collection/",params);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,new BaseJsonHttpResponseHandler<JSONObject>(){

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, JSONObject response) {

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString, JSONObject response) {
					// The toggle is applied only when isOperationErr returns true. "add" becomes
					// "channel" with the pressed icon, and "channel" becomes "add" with the normal
					// icon, each with its own toast. After a false result or a failed request the
					// state stays as it was.
					if(ResponseUtils.isOperationErr(EvaluationDetailsActivity.this,responseString)){
						if(method.equals("add")){
							showToast("已收藏");
							method = "channel";
							collectBtn.setImageResource(R.drawable.icon_collect_pressed);
						}else{
							method = "add";
							showToast("已取消收藏");
							collectBtn.setImageResource(R.drawable.icon_collect_normal);
						}
					}
				}
			});
		}else{
			ShowToast.showShort(this,R.string.net_break);
		}
	}


	/**
	 * 去登陆
	 */
	private void gotoLogin() {
		// Confirm opens the login screen through AppUtils.goToLogin and then dismisses the dialog;
		// cancel only dismisses it.
		new SweetAlertDialog(EvaluationDetailsActivity.this,3).setTitleText("您还未登陆,请先去登录")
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
						AppUtils.goToLogin(EvaluationDetailsActivity.this);
						mDialog.dismissWithAnimation();
					}
				}).show();
	}


	/**
	 * 发表评论
	 *
	 * @param followMsg 评论内容
	 */
	private void sendComment(final String followMsg) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// When no token is stored, no request is made and the user is asked to log in instead.
			if(TextUtils.isEmpty(mSpUtil.getToken())){
				gotoLogin();
			}else{
				HashMap<String,Object> params = new HashMap<String,Object>();
				params.put("token", mSpUtil.getToken());
				params.put("content",followMsg);
				params.put("rating","");
				params.put("object_type","info");
				params.put("object_id",getData.getInfoId());
				String requestUrl = ParamsUtils.buildParams("app/comment/add_comment/", params);
				AsyncHttpUtils.getInstance(this);
				AsyncHttpUtils.get(requestUrl, new BaseJsonHttpResponseHandler<JSONObject>() {
					@Override
					protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						return null;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, JSONObject response) {
						if (TextUtils.isEmpty(follow_input.getText().toString())) {
							follow_input.setText(followMsg);
						}
						ShowToast.showShort(EvaluationDetailsActivity.this,R.string.net_break);
					}

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString, JSONObject response) {
						// The new comment is built locally instead of reloaded. It uses the cached
						// nickname and head icon, the sent text, and today's date as a two-digit
						// year, month and day joined by hyphens. It goes to index 0 so it shows
						// first.
						if(ResponseUtils.isOperationErr(EvaluationDetailsActivity.this, responseString)){
							InformationCommentBean item = new InformationCommentBean();
							item.setAuthorName(userinfo.getNickname());
							item.setContent(followMsg);
							item.setCreateTime(new SimpleDateFormat("yy-MM-dd").format(new Date()));
							item.setUrl(userinfo.getHeadicon());
							dataList.add(0,item);
							// If no comment page has loaded yet there is no adapter, so the item
							// is only stored in dataList.
							if(adapter != null){
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
		} else {
			ShowToast.showShort(this,R.string.net_break);
		}
	}


	@Override
	public void onLoadMore() {
		// page is raised first so loadingComment requests the next page, and showCommentList then
		// appends because page is no longer 1.
		page ++;
		loadingComment();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if(actionId == EditorInfo.IME_ACTION_SEND){
			if(TextUtils.isEmpty(follow_input.getText().toString())){
				ShowToast.showShort(this,"请输入您的跟帖内容");
			}else{
				sendComment(follow_input.getText().toString().trim());
				follow_input.setText("");
				dismissSoftKeyboard();
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Returns to the caller the position it passed in (0 if absent) and is_collection "1" when
	 * method is "channel", otherwise "0". It then closes with RESULT_OK.
	 */
	public void finish(View view) {
		Intent intent = new Intent();
		intent.putExtra("position",getIntent().getIntExtra("position",0));
		if(method.equals("channel")){
			intent.putExtra("is_collection","1");
		}else{
			intent.putExtra("is_collection","0");
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The WebView is torn down and the receiver from onCreate is unregistered before
		// super.onDestroy.
		introWebView.removeAllViews();
		introWebView.destroy();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void shareThis(View v) {
		// share is created in onData, so it stays null before then and when the bean was missing.
		if (share != null) {
			share.showShareDialog();
		}
	}

	private class ModifyUserInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On this action the user info is read again, so later comments show the updated
			// nickname and icon.
			if (intent.getAction().equals("modify_user_infos")) {
				if (userinfo != null)
					userinfo = null;
				userinfo = CustomerUtil.getUserInfo(EvaluationDetailsActivity.this);
			}
		}
	}
}
