/*
 * Shows the details of an offline activity or a driving-training item passed in through an intent
 * extra, and lets the user enroll, cancel, pay for training, create a group for participants and
 * post comments once the item is completed. onInit binds the views. onData reads the extra, fills
 * the fixed fields, starts a cached detail request and loads the HTML description into a WebView.
 * The detail response arrives in onOverResult, which updates getData and rebuilds users, then
 * calls showDetailsView to decide the button state, the avatar grid, the club button and the
 * comment section. Comment paging shares page and dataList between loadingComment and
 * showCommentList.
 */
package com.telvetra.app.qmotor.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.contants.NetWorkApi;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.project.widget.MyGridView;
import com.telvetra.app.project.widget.MyListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.InformationCommentAdapter;
import com.telvetra.app.qmotor.adapter.UserAvatarAdapter;
import com.telvetra.app.qmotor.modle.get.HomeActOrTraining;
import com.telvetra.app.qmotor.modle.get.InformationCommentBean;
import com.telvetra.app.qmotor.modle.get.ParterUser;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.shop.data.PayInfoBean;
import com.telvetra.app.qmotor.ui.find.UserHomepagerActivity;
import com.telvetra.app.qmotor.ui.shop.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 线下活动或者训练详情
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class ActOrTrainingDetailActivity extends BaseFragmentActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener, TextView.OnEditorActionListener {

	// extra数据key
	public static final String TRAININGDETAILS = "act_or_training_details";

	/**
	 * Header text, set to the activity label or the training label in onData.
	 */
	private TextView tvTitle;
	private ImageView act_bg_img;// 背景
	/**
	 * For activities this shows the total distance in km; for training it shows the price in red
	 * at size 22.
	 */
	private TextView act_distance;// 说明（距离或者费用）
	private TextView act_time_info;
	private TextView act_title;// 标题
	private WebView act_desc;// 描述
	private TextView act_apply_msg;// 已报名统计
	/**
	 * Grid of avatars of enrolled users, built from users, so a grid position is also an index
	 * into users for onItemClick.
	 */
	private MyGridView applyView;
	private Button apply_btn;// 报名按钮
	private Button createClub;
	private UserAvatarAdapter mAdapter = null;

	// 数据
	private HomeActOrTraining getData = null;
	/**
	 * Rebuilt from sign_members on every detail response; showDetailsView, the create-club click
	 * and onItemClick all read it.
	 */
	private List<ParterUser> users = new ArrayList<ParterUser>();

	// 跟帖相关参数
	private View view;// 分割线
	private Button send;// 发送
	private EditText comment_input;// 输入框
	private MyListView mListView;// 评论列表
	private InformationCommentAdapter adapter;// 适配器
	private RelativeLayout comment_layout;// 输入布局
	private TextView comment_textview;// 跟帖文本
	/**
	 * Footer of the comment list; its clicks are routed to onClick.
	 */
	private View footerView;// 脚布局
	/**
	 * Replaced wholesale when page 1 is shown and appended to for later pages.
	 */
	private List<InformationCommentBean> dataList = new ArrayList<InformationCommentBean>();// 数据源
	/**
	 * 1-based page sent to list_comment; the load-more click increments it, and a successful post
	 * resets it to 1.
	 */
	private int page = 1;// 页数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before onInit's findViewById calls, which would otherwise return
		// null.
		setContentView(R.layout.aty_actortraining_detail);
	}

	@Override
	protected void onInit() {
		ActivitiesManager.getInstance().push(this);// 管理act队列

		tvTitle = (TextView) findViewById(R.id.training_title);
		act_bg_img = (ImageView) findViewById(R.id.club_bg_img);
		act_bg_img.requestFocus();
		act_distance = (TextView) findViewById(R.id.club_act_distance);
		act_time_info = (TextView) findViewById(R.id.club_time_info);
		act_title = (TextView) findViewById(R.id.act_detail_title);
		act_desc = (WebView) findViewById(R.id.act_detail_desc);
		act_apply_msg = (TextView) findViewById(R.id.training_applay_count);
		apply_btn = (Button) findViewById(R.id.act_applay_btn);
		createClub = (Button) findViewById(R.id.create_club_btn);
		applyView = (MyGridView) findViewById(R.id.training_applay_view);
		applyView.setFocusable(false);

		comment_textview = (TextView) findViewById(R.id.comment_textview);
		view = (View) findViewById(R.id.view);

		// The footer is inflated without a parent and added before any adapter is set, since on
		// older Android versions addFooterView must precede setAdapter (showCommentList sets the
		// adapter later).
		footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
		mListView = (MyListView) findViewById(R.id.training_comment_list);
		mListView.addFooterView(footerView);
		footerView.setOnClickListener(this);

		comment_layout = (RelativeLayout) findViewById(R.id.comment_layout);
		comment_input = (EditText) findViewById(R.id.comment_input);
		comment_input.setOnEditorActionListener(this);
		send = (Button) findViewById(R.id.send_btn);

	}

	@Override
	protected void onData() {

		// 接收页面传值
		getData = (HomeActOrTraining) getIntent().getSerializableExtra(
				TRAININGDETAILS);

		// Every step below dereferences getData, so a missing extra closes the screen instead.
		if (getData == null) {
			finish();
			return;
		}

		// Any type other than "activity" is handled as training. Here "completed" and "going" only
		// relabel the button; "signing" is handled in showDetailsView, and any other status keeps
		// the layout's default text.
		if (getData.getType().equals("activity")) {// 线下活动
			tvTitle.setText("活动详情");

			act_distance.setText("全程" + getData.getDistance() + "km");
			if (getData.getStatus().equals("completed")) {// 活动结束
				apply_btn.setText("活动已结束");
			} else if (getData.getStatus().equals("going")) {// 活动进行
				apply_btn.setText("活动进行中");
			}

		} else {// 驾驶培训

			tvTitle.setText("驾驶培训详情");

			act_distance.setText("￥" + getData.getPrice());
			act_distance.setTextColor(getResources().getColor(R.color.red));
			act_distance.setTextSize(22);

			if (getData.getStatus().equals("completed")) {
				apply_btn.setText("培训已结束");
			} else if (getData.getStatus().equals("going")) {
				apply_btn.setText("培训进行中");
			}

		}

		// The image is loaded only when a URL is present, without Glide's fade-in.
		if (!TextUtils.isEmpty(getData.getPicture())) {// 图片
			Glide.with(this).load(getData.getPicture()).dontAnimate()
					.into(act_bg_img);
		}

		act_title.setText(getData.getTitle());// 标题
		// For a duration of 3 this yields the formatted start date, three spaces, then "共3天".
		act_time_info.setText(TimeMangerUtil.getDateFromTime(getData
				.getStartDate()) + "   共" + getData.getDuration() + "天");

		// The result comes back asynchronously through onOverResult, which then calls
		// showDetailsView.
		loadingData();// 访问网络

		// The description page URL is SERVER_IP plus the detail path, the item's id and
		// "/content".
		loadingWebview(NetWorkApi.SERVER_IP + "app/train_activity/detail_train_activity_field_web/"
				+ getData.getDataId() + "/content");
	}

	// 加载网页
	private void loadingWebview(String loadingUrl) {
		// 加载需要显示的网页
		act_desc.loadUrl(loadingUrl);
		// 设置Web视图
		act_desc.setWebViewClient(new WebViewClient() {

			// Returning true means links tapped inside the description are not followed, so the
			// WebView stays on the description page.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
		// JavaScript is enabled, and the content is reflowed into a single column fitted to the
		// view width.
		WebSettings seting = act_desc.getSettings();
		seting.setJavaScriptEnabled(true);
		seting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		seting.setLoadWithOverviewMode(true);
		// A cached copy is used whenever one exists, even a stale one; the network is used only
		// when nothing is cached.
		act_desc.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

	}

	/**
	 * Requests the item's details with token, type and id. The response goes through
	 * AsyncCacheHttpForGet with this activity as the LoadOverListener, so it ends in onOverResult.
	 * Enrolling and cancelling call this again to refresh the state.
	 */
	private void loadingData() {
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		getMap.put("type", getData.getType());
		getMap.put("id", getData.getDataId());

		String requestApi = ParamsUtils.buildParams(
				"app/train_activity/detail_train_activity/", getMap);
		// getInstance is called only for its setup effect before the static getCacheHttp call.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);

	}

	/**
	 * Uses the fields refreshed by onOverResult; for example applyNum "5" and maxLimit "20" give
	 * "已报名: 5/20人".
	 */
	protected void showDetailsView() {
		act_apply_msg.setText("已报名: " + getData.getApplyNum() + "/"
				+ getData.getMaxLimit() + "人");
		apply_btn.setVisibility(View.VISIBLE);
		// The button gets a listener only while signing. Not enrolled gives the enroll label
		// (activity) or the pay label (training). Enrolled gives cancel for an activity, but only
		// a label for training.
		if (getData.getStatus().equals("signing")) {// 报名中
			if (getData.getIsEnroll() == 0) {// 未报名
				apply_btn.setOnClickListener(this);
				if (getData.getType().equals("activity")) {
					apply_btn.setText("我要报名");
				} else {
					apply_btn.setText("付费报名");
				}

			} else {// 已报名
				if (getData.getType().equals("activity")) {// 活动
					apply_btn.setText("取消报名");
					apply_btn.setOnClickListener(this);
				} else {
					apply_btn.setText("已报名");
				}
			}
		}

		// With no sign-ups the grid keeps no adapter and no item listener.
		if (users.size() > 0) {
			mAdapter = new UserAvatarAdapter(this, users);
			applyView.setAdapter(mAdapter);
			applyView.setOnItemClickListener(this);
		}

		// 判断是否需要显示创建俱乐部按钮
		UserInfo userinfo = CustomerUtil.getUserInfo(this);
		// Without stored user info, the club button and the whole comment section stay hidden.
		if (null != userinfo) {
			// The club button appears only for the host, matched by mobile number, who is also
			// enrolled.
			if (userinfo.getMobile()
					.equals(getData.getHostMobile())) {// 是发起人
				if (getData.getIsEnroll() != 0) {
					createClub.setVisibility(View.VISIBLE);
					createClub.setOnClickListener(this);
				}
			}
			// On a completed item the comment list is shown and page 1 is loaded, but the input
			// row appears only when the current user's hx username matches a participant's.
			if (getData.getStatus().equals("completed")) {// 结束了
				comment_textview.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				loadingComment();
				// 只有参与的人能评论
				for (int i = 0; i < users.size(); i++) {
					if (userinfo.getHxUsername()
							.equals(users.get(i).getHxUserName())) {
						comment_layout.setVisibility(View.VISIBLE);
						send.setOnClickListener(this);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_applay_btn:
			// Activities toggle between enroll and cancel by isEnroll. Training needs a non-empty
			// price before an order is created.
			if (getData.getType().equals("activity")) {
				if (getData.getIsEnroll() == 0) {
					loadingEntroll();
				} else {
					cancelEntroll();
				}
			} else {
				if (TextUtils.isEmpty(getData.getPrice())) {
					ShowToast.showShort(this, "培训信息有误,请稍后再试");
				} else {
					loadingEntrollforTraining(getData.getPrice());
					// Disabled at once so a second tap cannot start another order while one is
					// pending. The failure path and a null payInfo re-enable it; starting
					// PayActivity leaves it disabled.
					apply_btn.setEnabled(false);
				}

			}
			break;
		case R.id.create_club_btn:
			// At least two sign-ups are required. The current user is left out of members: for
			// users A (current), B and C, members is [B, C].
			if (users.size() > 1) {
				List<String> members = new ArrayList<String>();
				for (ParterUser user : users) {
					if (!user.getHxUserName().equals(
							EMHelper.getInstance().getCurrentUsernName())) {
						members.add(user.getHxUserName());
					}
				}
				notifyServiceCreateGroup(members.toArray(new String[] {}));
			} else {
				ShowToast.showShort(this, "暂未有人报名该活动");
			}
			break;
		case R.id.send_btn:// 发送
			// Only the trimmed text is checked and sent, so whitespace-only input is rejected.
			if (TextUtils.isEmpty(comment_input.getText().toString().trim())) {
				ShowToast.showShort(this, "请输入您的跟帖内容");
				return;
			}

			sendComment(comment_input.getText().toString().trim());
			// Cleared right away; sendComment's failure handler puts the text back.
			comment_input.setText(null);
			dismissSoftKeyboard();
			break;
		// Load-more: advances to the next page, which showCommentList appends.
		case R.id.textview:// 加载更多评论
			page++;
			loadingComment();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送评论
	 */
	private void sendComment(final String followMsg) {
		// Posts the comment with an empty rating and the object type mapped from getData's type:
		// "offline_activity" or "train".
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("content", followMsg);
			params.put("rating", "");
			if (getData.getType().equals("activity")) {// 线下活动
				params.put("object_type", "offline_activity");
			} else {// 驾驶培训
				params.put("object_type", "train");
			}

			params.put("object_id", getData.getDataId());
			String requestUrl = ParamsUtils.buildParams("app/comment/add_comment/", params);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestUrl, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int arg0, Header[] arg1,
						Throwable arg2, String arg3, JSONObject arg4) {
					// Restores the text cleared by the caller so the user can retry.
					comment_input.setText(followMsg);
					ShowToast.showShort(mContext, "跟帖发送失败，请稍后重试");
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1,
						String result, JSONObject arg3) {
					// When isOperationErr returns true, the list is reloaded from page 1 so the
					// new comment shows in a fresh first page.
					if (ResponseUtils.isOperationErr(
							ActOrTrainingDetailActivity.this, result)) {
						page = 1;
						loadingComment();
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1)
						throws Throwable {
					// Each handler in this class returns null here and works from the raw result
					// string instead.
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}

	}

	/**
	 * 得到评论内容
	 */
	private void loadingComment() {

		// Fetches one page of comments for the item, mapped to "offline_activity" or "train" as in
		// sendComment.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			Map<String, Object> params = new HashMap<String, Object>();
			if (getData.getType().equals("activity")) {// 线下活动
				params.put("type", "offline_activity");
			} else {// 驾驶培训
				params.put("type", "train");
			}
			params.put("id", getData.getDataId());
			params.put("page", page);

			String requestApi = ParamsUtils.buildParams("app/comment/list_comment/", params);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				// A failed fetch leaves the current list and page unchanged without notice.
				@Override
				public void onFailure(int arg0, Header[] arg1,
						Throwable arg2, String arg3, JSONObject arg4) {

				}

				@Override
				public void onSuccess(int arg0, Header[] arg1,
						String result, JSONObject arg3) {
					List<InformationCommentBean> getList = ResponseUtils.getCommentList(ActOrTrainingDetailActivity.this, result);
					if (getList != null) {
						// An empty page after the first only shows a toast and keeps dataList; an
						// empty first page is still passed on and clears the list.
						if (getList.size() == 0 && page != 1) {
							showToast("没有更多评论了");
						} else {
							showCommentList(getList);
						}

					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1)
						throws Throwable {
					return null;
				}
			});

		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * 添加评论列表
	 * 
	 * @param getList
	 */
	protected void showCommentList(List<InformationCommentBean> getList) {

		// Pages after the first are appended to the existing adapter. Page 1 replaces the list and
		// builds a new adapter.
		if (page != 1) {// 加载下一页
			for (InformationCommentBean item : getList) {
				dataList.add(item);
			}
			adapter.notifyDataSetChanged();
		} else {// 第一页
			// dataList becomes the response list itself, so later pages append to that list.
			dataList = getList;
			if (adapter != null) {
				adapter = null;
			}

			adapter = new InformationCommentAdapter(this, dataList);
			mListView.setAdapter(adapter);
		}
	}

	/**
	 * 驾培报名
	 */
	private void loadingEntrollforTraining(String fee) {
		// Creates a training order with the price string as total_fee and an empty memo.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			getMap.put("token", mSpUtil.getToken());
			getMap.put("total_fee", fee);
			getMap.put("id", getData.getDataId());
			getMap.put("memo", "");

			String requestApi = ParamsUtils.buildParams("app/train_activity/train_create_order/", getMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int arg0, Header[] arg1,
						Throwable arg2, String arg3, JSONObject arg4) {
					apply_btn.setEnabled(true);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1,
						String result, JSONObject arg3) {

					PayInfoBean payInfo = ResponseUtils.getTrainingPayInfo(
							ActOrTrainingDetailActivity.this, result);

					// No pay info means the order failed, so the button is re-enabled for another
					// attempt.
					if (payInfo == null) {
						apply_btn.setEnabled(true);
						ShowToast.showShort(mContext, "订单生成失败，请稍后再试");
					} else {// 去支付
						Intent intent = new Intent(
								ActOrTrainingDetailActivity.this,
								PayActivity.class);
						// The order goes to PayActivity as a serialized extra under
						// "pay_order_info".
						intent.putExtra("pay_order_info", payInfo);
						startActivity(intent);
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1)
						throws Throwable {
					return null;
				}
			});

		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * 报名
	 */
	private void loadingEntroll() {
		// Enrolls in the item and, on a result accepted by isOperationErr, refetches the details
		// so isEnroll, the counts and the button label are refreshed.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			getMap.put("token", mSpUtil.getToken());
			getMap.put("obj_type", getData.getType());
			getMap.put("obj_id", getData.getDataId());

			String requestApi = ParamsUtils.buildParams("app/enroll/apply_enroll/", getMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int arg0, Header[] arg1,
						Throwable arg2, String arg3, JSONObject arg4) {

				}

				@Override
				public void onSuccess(int arg0, Header[] arg1,
						String result, JSONObject arg3) {
					if (ResponseUtils.isOperationErr(mContext, result)) {
						loadingData();// 重新调用接口
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1)
						throws Throwable {
					return null;
				}
			});

		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * 取消报名
	 */
	private void cancelEntroll() {
		// Same flow as loadingEntroll, but against the channel_enroll path to withdraw the
		// enrollment.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			getMap.put("token", mSpUtil.getToken());
			getMap.put("obj_type", getData.getType());
			getMap.put("obj_id", getData.getDataId());

			String requestApi = ParamsUtils.buildParams("app/enroll/channel_enroll/", getMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int arg0, Header[] arg1,
						Throwable arg2, String arg3, JSONObject arg4) {

				}

				@Override
				public void onSuccess(int arg0, Header[] arg1,
						String result, JSONObject arg3) {
					if (ResponseUtils.isOperationErr(mContext, result)) {
						loadingData();// 重新调用接口
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1)
						throws Throwable {
					return null;
				}
			});

		} else {
			ShowToast.showShort(this, R.string.net_break);
		}

	}

	/*
	 * 创建服务器群组
	 */
	private void notifyServiceCreateGroup(String[] members) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// The progress dialog is not cancelable; both callbacks hide it.
			showSweetProgress("正在创建俱乐部...", false);

			HashMap<String, Object> sendMap = new HashMap<String, Object>();
			sendMap.put("token", mSpUtil.getToken());// 令牌
			sendMap.put("group_name", getData.getTitle());
			sendMap.put("desc", "我行我速摩托车俱乐部");// 群组部描述
			// The member array goes into the query map; how it is encoded is up to
			// ParamsUtils.buildParams.
			sendMap.put("members", members);

			String requestApi = ParamsUtils.buildParams("app/group/create_group_server_easemob/",
							sendMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int arg0, Header[] arg1,
						Throwable arg2, String arg3, JSONObject arg4) {
					hidingSweetProgress();
					ShowToast.showShort(mContext, "创建失败，请稍后重试");
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1,
						String result, JSONObject arg3) {
					hidingSweetProgress();
					if (ResponseUtils.isOperationErr(mContext, result)) {
						ShowToast.showLong(mContext,
									"俱乐部已创建，你可以在该俱乐部里联系已报名人员");
					}

				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1)
						throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}

	}

	@Override
	protected void onDestroy() {
		// The WebView's children are removed and the view destroyed before the superclass
		// teardown, releasing its resources with the activity.
		act_desc.removeAllViews();
		act_desc.destroy();
		super.onDestroy();
	}

	/**
	 * Its public (View) signature matches the form Android uses for layout onClick attributes; it
	 * just closes the screen.
	 */
	public void finish(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight into users because the grid adapter was built from that list;
		// entries with an empty hx name are ignored.
		String toChatUsername = users.get(position).getHxUserName();
		if (!TextUtils.isEmpty(toChatUsername)) {
			Intent intent = new Intent(this, UserHomepagerActivity.class);
			intent.putExtra("user_hx_id", toChatUsername);
			startActivity(intent);
		}
	}

	@Override
	public void onOverResult(String request, String result) {
		// Cleared before parsing, so a failed parse leaves users empty or only partly filled, and
		// showDetailsView is not reached.
		users.clear();
		try {
			// A missing key or a failed response check throws, which the catch below turns into a
			// toast.
			JSONObject dataJson = ResponseUtils.isResponseErr(mContext, result).getJSONObject("data");

				// is_enroll is read as an int (0 means not enrolled); the counts and limit are
				// kept as strings.
				getData.setIsEnroll(dataJson.getInt("is_enroll"));// 0未报名
				getData.setApplyNum(dataJson.getString("sign_count"));
				getData.setMaxLimit(dataJson.getString("number"));
				getData.setHostMobile(dataJson.getString("mobile"));

				JSONArray userJson = dataJson.getJSONArray("sign_members");

				for (int i = 0; i < userJson.length(); i++) {
					// optJSONObject yields null for a non-object entry; the following getString
					// then throws and is caught below.
					JSONObject userJ = userJson.optJSONObject(i);
					ParterUser mUser = new ParterUser();
					mUser.setNickName(userJ.getString("creator_name"));
					mUser.setAvatar(userJ.getString("portrait_file"));
					mUser.setHxUserName(userJ.getString("im_user_id"));
					users.add(mUser);
				}

				showDetailsView();

		} catch (Exception e) {
			ShowToast.showShort(mContext, "获取详情失败，请稍后再试");
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard's send action repeats the send button's path. Returning true consumes it,
		// and other actions return false so default handling continues.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			if (TextUtils.isEmpty(comment_input.getText().toString().trim())) {
				ShowToast.showShort(this, "请输入您的跟帖内容");
				return true;
			}
			sendComment(comment_input.getText().toString().trim());
			comment_input.setText("");
			dismissSoftKeyboard();
			
			return true;
		}
		return false;
	}
	
}
