/*
 * Shows one news item passed in through the launch intent: a header with its title, author line
 * and a WebView page sits above a paged comment list, with a send box and a favourite button.
 * onData reads the item, loads the page and asks for the first comment page; onLoadMore fetches
 * further pages into the same list. Comment loading, posting and the favourite toggle each go
 * through AsyncHttpUtils GET requests whose handlers read only the raw JSON text. The field method
 * carries the favourite state from the intent, through the toggle request, to the result returned
 * on back. A broadcast receiver keeps the cached user info current for comments added locally.
 */
package com.telvetra.app.qmotor.ui.infomation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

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
import com.telvetra.app.project.widget.IListView.LoadMoreListener;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.InformationCommentAdapter;
import com.telvetra.app.qmotor.modle.get.InformationBean;
import com.telvetra.app.qmotor.modle.get.InformationCommentBean;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 资讯详情页面
 *
 */
public class InformationDetailActivity extends BaseFragmentActivity implements
		OnClickListener, LoadMoreListener, OnEditorActionListener {

	/**
	 * Intent extra key under which the caller passes the Serializable InformationBean; onData
	 * closes the screen if it is absent.
	 */
	public final static String INFOMATIONS = "infomations_details";
	/* 当前页,默认为1 */
	private int page = 1;
	/* 顶部布局 */
	private View headerView;
	/* 标题 */
	private TextView title;
	/* 作者等信息 */
	private TextView infos;
	/* 网页显示 */
	private WebView webView;
	/* 列表适配器 */
	private InformationCommentAdapter adapter;
	/* 列表控件 */
	private IListView mListview;
	/* 列表数据 */
	private List<InformationCommentBean> dataList = new ArrayList<InformationCommentBean>();
	/* 输入框 */
	private EditText follow_input;
	/* 发送按钮 */
	private Button send_btn;
	/* 资讯详情 */
	private InformationBean getData = null;
	/* 视频布局 */
	private FrameLayout videoview;
	/* 全屏视频View */
	private View xCustomView;
	/* 全屏播放回调 */
	private CustomViewCallback xCustomViewCallback;
	/* 处理全屏视频 */
	private xWebChromeClient xwebchromeclient;
	/* 收藏按钮 */
	private ImageButton collectBtn;
	/* 横竖屏判断 */
	private Boolean islandport = true;
	/* 分享 */
	private ShareDialog share = null;
	/* 收藏方法 */
	private String method = "add";
	/* 用户信息 */
	private UserInfo userinfo;
	/* 广播接收者 */
	private ModifyUserInfoReceiver receiver = null;

	/**
	 * The receiver registered here is the instance onDestroy unregisters, so the two calls must
	 * stay paired.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_information_detail);
		// 注册广播接收者
		IntentFilter intentFilter = new IntentFilter();
		receiver = new ModifyUserInfoReceiver();
		intentFilter.addAction("modify_user_infos");
		registerReceiver(receiver, intentFilter);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onInit() {
		// 获取用户信息缓存
		userinfo = CustomerUtil.getUserInfo(this);
		// 初始化顶部布局
		headerView = LayoutInflater.from(this).inflate(
				R.layout.header_infomation_details, null);
		// These views belong to the inflated header layout, not the activity layout, so they are
		// looked up on headerView.
		title = (TextView) headerView.findViewById(R.id.infos_title);
		infos = (TextView) headerView.findViewById(R.id.infos_users_info);
		webView = (WebView) headerView.findViewById(R.id.infos_webView);

		// The editor listener gives the keyboard send action the same effect as the send button.
		follow_input = (EditText) findViewById(R.id.topic_detail_input);
		follow_input.setOnEditorActionListener(this);

		send_btn = (Button) findViewById(R.id.topic_detail_credit_btn);
		send_btn.setOnClickListener(this);

		// The header is attached to the list so the article scrolls together with the comments
		// below it.
		mListview = (IListView) findViewById(R.id.topic_detail_credit_listview);
		// 向列表控件添加headerview
		mListview.addHeaderView(headerView);
		// 设置加载更多监听
		mListview.setLoadMoreListener(this);

		videoview = (FrameLayout) findViewById(R.id.video_view);
		// 收藏按钮
		collectBtn = (ImageButton) findViewById(R.id.btn_right);
		collectBtn.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// 接收传递过来的资讯详情
		getData = (InformationBean) getIntent().getSerializableExtra(
				INFOMATIONS);
		// Without the item there is no id for any request, so the screen closes; the return keeps
		// the rest from running on null.
		if (getData == null) {
			finish();
			return;
		}
		// 标题
		title.setText(getData.getTitle());
		// 作者等信息
		if ("".equals(getData.getSource()) || getData.getSource() == null) {
			// An empty or null source leaves out the 转自 part; for example writer A and time T give
			// 作者:A, four spaces, then T.
			infos.setText("作者:" + getData.getWriter() + "    " + getData.getTime());
		} else {
			infos.setText("作者:" + getData.getWriter() + "  转自:"
					+ getData.getSource() + "    " + getData.getTime());
		}
		// 收藏状态
		if (getData.getIs_collection() != null) {
			// A value of "1" means already favourited, so the next toggle sends "channel" and the
			// icon shows pressed; any other value sends "add"; a null value keeps the default
			// "add" and the icon as laid out.
			if (getData.getIs_collection().equals("1")) {
				method = "channel";
				collectBtn.setImageResource(R.drawable.icon_collect_pressed);
			} else {
				method = "add";
				collectBtn.setImageResource(R.drawable.icon_collect_normal);
			}
		}
		// 资讯详情
		loadingWebview(NetWorkApi.SERVER_IP
				+ "app/information/detail_informationInfo_field_web/"
				+ getData.getInfoId() + "/introduce");
		// 分享
		share = new ShareDialog(this, getData.getTitle(), NetWorkApi.SERVER_IP
				+ "app/information/detail_informationInfo_field_web/"
				+ getData.getInfoId() + "/introduce");
		// page starts at 1, so this first request goes through showCommentList's replace branch.
		loadingComment();

	}

	/**
	 * 加载详情网页
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
	private void loadingWebview(String loadingUrl) {
		// The settings are applied before loadUrl so the first load uses them; wide viewport with
		// overview mode fits the page width to the screen.
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		ws.setDomStorageEnabled(true);

		// The chrome client is kept in a field because hideCustomView calls it directly when back
		// is pressed during full-screen video.
		xwebchromeclient = new xWebChromeClient();
		webView.setWebChromeClient(xwebchromeclient);
		webView.setWebViewClient(new xWebViewClientent());
		webView.loadUrl(loadingUrl);
		webView.setBackgroundColor(0x30000000);
	}

	/**
	 * 获取评论信息
	 */
	private void loadingComment() {
		// Offline, only a toast is shown and no request is sent.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", getData.getInfoId());
			params.put("page", page);
			// The query carries the item id and the current page, so with page 2 the server is
			// asked for the second page of comments.
			String requestApi = ParamsUtils.buildParams(
					"app/information/list_informationInfo_comment/", params);
			// getInstance is called before each static get in this file.
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode, Header[] header,
								Throwable throwable, String rawJsonData,
								JSONObject response) {
							// The list's loading state is cleared on failure as well as on
							// success.
							mListview.loadComplete();
						}

						@Override
						public void onSuccess(int statusCode, Header[] header,
								String rawJsonResponse, JSONObject response) {
							mListview.loadComplete();
							// The parsed response argument is always null because parseResponse
							// returns null, so the raw JSON text is parsed here instead.
							List<InformationCommentBean> getList = ResponseUtils
									.getCommentList(
											InformationDetailActivity.this,
											rawJsonResponse);
							// A null list leaves the comments already shown unchanged.
							if (getList != null) {
								showCommentList(getList);
							}
						}

						@Override
						protected JSONObject parseResponse(
								String rawJsonData, boolean isFailure)
								throws Throwable {
							// Returning null skips JSON parsing in the handler; all three request
							// handlers in this class do the same.
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * 显示评论列表
	 */
	protected void showCommentList(List<InformationCommentBean> getList) {
		// 判断是否首页,否则为追加数据
		if (page != 1) {
			// For page 2 and later the new rows are appended and the current adapter refreshed;
			// this relies on page 1 having created the adapter.
			for (InformationCommentBean item : getList) {
				dataList.add(item);
			}
			adapter.notifyDataSetChanged();
			return;
		}
		// Page 1 adopts the returned list as dataList and builds a fresh adapter over it,
		// replacing any earlier one.
		dataList = getList;
		if (adapter != null) {
			adapter = null;
		}
		adapter = new InformationCommentAdapter(this, dataList);
		mListview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Every click needs a token; without one the login prompt shows and neither the favourite
		// nor the send action runs.
		if (TextUtils.isEmpty(mSpUtil.getToken())) {
			gotoLogin();
		} else {
			switch (v.getId()) {
			case R.id.btn_right:
				saveCollection();
				break;
			case R.id.topic_detail_credit_btn:
				// sendComment reads the input box while building its request, so the box is
				// cleared only after it returns.
				if (TextUtils.isEmpty(follow_input.getText().toString())) {
					ShowToast.showShort(this, "请输入您的跟帖内容");
				} else {
					sendComment(follow_input.getText().toString());
					follow_input.setText("");
					dismissSoftKeyboard();
				}
				break;
			default:
				break;
			}
		}

	}

	// 去登陆
	private void gotoLogin() {
		// Confirming opens login through AppUtils and closes the dialog; cancelling only closes
		// it.
		new SweetAlertDialog(this, 3)
				.setTitleText("您还未登陆,请先去登录").setCancelText("取消")
				.setConfirmText("登录").showCancelButton(true)
				.setCancelClickListener(new OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				}).setConfirmClickListener(new OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog mDialog) {
						AppUtils.goToLogin(InformationDetailActivity.this);
						mDialog.dismissWithAnimation();
					}
				}).show();
	}

	/**
	 * 收藏
	 */
	private void saveCollection() {
		// The current method is sent and flipped only when the reply passes
		// ResponseUtils.isOperationErr, so method stays the action the next tap sends.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("type", "info");
			params.put("id", getData.getInfoId());
			params.put("method", method);
			String requestApi = ParamsUtils.buildParams(
					"app/collection/add_channel_collection/", params);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						// A failed request changes neither method nor the icon.
						@Override
						public void onFailure(int statusCode, Header[] header,
								Throwable throwable, String rawJsonData,
								JSONObject response) {
						}
						@Override
						public void onSuccess(int statusCode, Header[] header,
								String rawJsonResponse, JSONObject response) {
							if (ResponseUtils.isOperationErr(
									InformationDetailActivity.this,
									rawJsonResponse)) {
								// With method "add", a passing reply shows 已收藏, switches to
								// "channel" and the pressed icon; the next passing tap shows 已取消收藏
								// and returns to "add".
								if (method.equals("add")) {
									showToast("已收藏");
									method = "channel";
									collectBtn
											.setImageResource(R.drawable.icon_collect_pressed);
								} else {
									method = "add";
									showToast("已取消收藏");
									collectBtn
											.setImageResource(R.drawable.icon_collect_normal);
								}

							}
						}

						@Override
						protected JSONObject parseResponse(
								String rawJsonData, boolean isFailure)
								throws Throwable {
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * 发表评论
	 */
	private void sendComment(final String followMsg) {
		// The token is checked again because the keyboard send path reaches here without onClick's
		// check.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			if (TextUtils.isEmpty(mSpUtil.getToken())) {
				gotoLogin();
			} else {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("token", mSpUtil.getToken());
				// The content is read from the input box at call time and trimmed, not taken from
				// followMsg; callers clear the box only after this call.
				params.put("content", follow_input.getText().toString().trim());
				params.put("rating", "");
				params.put("object_type", "info");
				params.put("object_id", getData.getInfoId());
				String requestUrl = ParamsUtils.buildParams(
						"app/comment/add_comment/", params);
				AsyncHttpUtils.getInstance(this);
				AsyncHttpUtils.get(requestUrl,
						new BaseJsonHttpResponseHandler<JSONObject>() {

							@Override
							public void onFailure(int statusCode, Header[] header,
									Throwable throwable, String rawJsonData,
									JSONObject response) {
								// The text is put back only if the box is still empty, so anything
								// typed since is kept.
								if (TextUtils.isEmpty(follow_input.getText().toString())) {
									follow_input.setText(followMsg);
								}
								ShowToast.showShort(InformationDetailActivity.this,R.string.net_break);
							}
							@SuppressLint("SimpleDateFormat")
							@Override
							public void onSuccess(int statusCode, Header[] header,
									String rawJsonResponse, JSONObject response) {
								// When isOperationErr returns true the comment is shown at once at
								// the top without a refetch, using cached userinfo for name and
								// avatar and today's date as two-digit year, month and day.
								if (ResponseUtils.isOperationErr(
										InformationDetailActivity.this,
										rawJsonResponse)) {
									InformationCommentBean item = new InformationCommentBean();
									item.setAuthorName(userinfo.getNickname());
									item.setContent(followMsg);
									item.setCreateTime(new SimpleDateFormat(
											"yy-MM-dd").format(new Date()));
									item.setUrl(userinfo.getHeadicon());
									dataList.add(0, item);
									// adapter is null if no comment page has loaded yet; the item
									// still enters dataList, which page 1's reply then replaces.
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}

								} else if (TextUtils.isEmpty(follow_input.getText().toString())) {
									// refused: the comment goes back into the input, as on a failure
									follow_input.setText(followMsg);
								}
							}

							@Override
							protected JSONObject parseResponse(
									String rawJsonData, boolean isFailure)
									throws Throwable {
								return null;
							}
						});
			}
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// page is raised before the request, so its reply goes through showCommentList's append
		// branch.
		page++;
		loadingComment();
	}

	/**
	 * 返回
	 */
	public void finish(View view) {
		// The result carries the launch intent's position extra, 0 if absent, and is_collection
		// "1" when method is "channel", else "0".
		Intent intent = new Intent();
		intent.putExtra("position", getIntent().getIntExtra("position", 0));
		if (method.equals("channel")) {
			intent.putExtra("is_collection", "1");
		} else {
			intent.putExtra("is_collection", "0");
		}
		setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	/**
	 * webview暂停
	 */
	public void onPause() {
		super.onPause();
		// The pause is forwarded to the WebView; onResume forwards the resume the same way.
		webView.onPause();
	}

	/**
	 * webview恢复
	 */
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	/**
	 * webview销毁
	 */

	@Override
	protected void onDestroy() {

		// Teardown blanks the page and stops loading, detaches both clients, then destroys the
		// WebView and drops the reference; the receiver from onCreate is unregistered before super
		// runs.
		webView.removeAllViews();
		webView.loadUrl("about:blank");
		webView.stopLoading();
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.destroy();
		webView = null;
		// 注销广播
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 屏幕转向监听
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only landscape and portrait update islandport; any other value keeps the last one, which
		// onShowCustomView reads.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			islandport = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			islandport = true;
		}
	}

	/**
	 * 系统键监听(全屏视频回退)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves full-screen video; otherwise it closes through finish(View), so the
		// favourite result is set. Returning true consumes the key in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
			} else {
				finish((View) null);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 是否全屏播放视频
	 */
	public boolean inCustomView() {
		// Full-screen state is exactly whether a custom view is held; onHideCustomView sets it
		// back to null.
		return (xCustomView != null);
	}

	/**
	 * 隐藏全屏播放视频
	 */
	public void hideCustomView() {
		// Only reached when inCustomView is true, which requires a custom view shown through
		// xwebchromeclient.
		xwebchromeclient.onHideCustomView();
	}

	/**
	 * 处理全屏视频
	 */
	public class xWebChromeClient extends WebChromeClient {

		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		/* 显示自定义视频容器 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// In portrait the full-screen flag is set, in landscape it is cleared; orientation is
			// then forced to landscape and the page hidden, both before the check for an existing
			// view.
			if (islandport) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
			} else {
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			// 设置全屏播放是横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// 隐藏网页
			webView.setVisibility(View.GONE);
			// 如果一个视图已经存在，那么立刻终止
			if (xCustomView != null) {
				// A second custom view while one is held is declined at once through its own
				// callback; the first view stays.
				callback.onCustomViewHidden();
				return;
			}

			// The view and callback are stored so onHideCustomView can remove that view and notify
			// the same callback.
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			videoview.setVisibility(View.VISIBLE);
		}

		/* 隐藏视频视图 */
		@Override
		public void onHideCustomView() {
			if (xCustomView == null)
				return;
			// Returns to portrait, removes the video view and clears xCustomView before notifying
			// the callback, then shows the page again.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			// 显示网页
			webView.setVisibility(View.VISIBLE);
		}

		/* 视频加载时进程loading */
		@Override
		public View getVideoLoadingProgressView() {
			// The loading view is inflated once and reused for later videos.
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater
						.from(InformationDetailActivity.this);
				xprogressvideo = inflater.inflate(
						R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}

		/* 定义视频播放时的默认图标，当没有视频画面可以显示时为默认图标 */
		@Override
		public Bitmap getDefaultVideoPoster() {
			// The poster bitmap is decoded once from app_icon and reused.
			if (xdefaltvideo == null) {
				xdefaltvideo = BitmapFactory.decodeResource(getResources(),
						R.drawable.app_icon);
			}
			return xdefaltvideo;
		}

		/* 获取当前播放网页的标题 */
		@Override
		public void onReceivedTitle(WebView view, String title) {

		}
	}

	/**
	 * 处理WebViewClient
	 */
	public class xWebViewClientent extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every link itself.
			return false;
		}
	}

	/**
	 * 分享
	 */
	public void shareThis(View v) {
		// share is null until onData builds it, so taps before then do nothing.
		if (share != null) {
			share.showShareDialog();
		}
	}

	/**
	 * 处理软键盘发送
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Other editor actions return false and are left to the system.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			// Same rule as the send button but without the login check, which sendComment
			// performs.
			if (TextUtils.isEmpty(follow_input.getText().toString())) {
				ShowToast.showShort(this, "请输入您的跟帖内容");
			} else {
				sendComment(follow_input.getText().toString());
				follow_input.setText("");
				dismissSoftKeyboard();
			}
			handled = true;
		}
		return handled;
	}

	// 广播接收者
	private class ModifyUserInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The cached user is reloaded, so comments added later in sendComment use the new
			// nickname and avatar.
			if (intent.getAction().equals("modify_user_infos")) {
				if (userinfo != null) {
					userinfo = null;
				}
				userinfo = CustomerUtil
						.getUserInfo(InformationDetailActivity.this);
			}
		}
	}

}
