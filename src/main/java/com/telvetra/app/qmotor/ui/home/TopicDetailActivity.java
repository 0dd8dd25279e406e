/*
 * Shows one forum topic with its follow-up posts and lets the user collect the topic or post a
 * follow-up. onData reads the topic ID, then starts the detail request and the first page of
 * follow-ups; the two replies fill the header view and the paged list on their own. The page
 * counter is shared by onLoadMore, the follow-up request and showFollowView, and it is rolled back
 * when a request fails. The method string holds the collection state, and each successful toggle
 * flips it. A broadcast receiver reloads the cached user whenever "modify_user_infos" is sent, so
 * new posts show the current avatar and nickname.
 */
package com.telvetra.app.qmotor.ui.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircularImage;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.Utils;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.IListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.FollowTopicAdapter;
import com.telvetra.app.qmotor.modle.get.FollowTopic;
import com.telvetra.app.qmotor.modle.get.ParterUser;
import com.telvetra.app.qmotor.modle.get.PicBean;
import com.telvetra.app.qmotor.modle.get.PostDetailBean;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 话题详情
 */
public class TopicDetailActivity extends BaseFragmentActivity implements
		IListView.LoadMoreListener, View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Intent extra key that callers use to pass the topic ID.
	 */
	public static String TOPIC_ID = "topicId";

	/**
	 * 广播接收器
	 */
	private class ModifyUserInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("modify_user_infos")) {
				if(userinfo != null) {
					userinfo = null;
				}
				// Rereads the stored user so that later locally added posts use the updated avatar
				// and nickname.
				userinfo = CustomerUtil.getUserInfo(TopicDetailActivity.this);
			}
		}
	}

	private View headerView;
	
	private IListView mListview;

	private ImageButton collectBtn;

	private TextView topic_content, topic_name, topic_time, comment_count, topic_user_name;

	/**
	 * One-based page number. onLoadMore increments it before each request, and the failure paths
	 * decrement it again.
	 */
	private int page = 1;

	private FollowTopicAdapter adapter;

	private CircularImage topic_icon;
	
	private EditText follow_input;

	private Button send_btn;
	// 跟贴列表
	private List<FollowTopic> followList = new ArrayList<FollowTopic>();

	/**
	 * "add" while the topic is not collected and "channel" while it is; it is sent as the "method"
	 * parameter and flipped only after the server reports success.
	 */
	private String method = "add";

	private String topicId = "";
	
	private UserInfo userinfo;

	private LinearLayout imgLayout;
	
	/**
	 * Screen width in pixels; it sets the size of each topic image in showDetails.
	 */
	private int screenWidth;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_topic_detail);
		// 注册一个广播
		IntentFilter filter = new IntentFilter();
		receiver = new ModifyUserInfoReceiver();
		filter.addAction("modify_user_infos");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		// 解绑
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private ModifyUserInfoReceiver receiver = null;

	@Override
	@SuppressLint("InflateParams")
	protected void onInit() {
		userinfo = CustomerUtil.getUserInfo(this);
		
		DisplayMetrics dm = Utils.getScreenPix(this);
		screenWidth = dm.widthPixels;
		
		// Inflated with no parent; it is attached to the list only in showDetails, after the
		// detail request succeeds.
		headerView = LayoutInflater.from(this).inflate(
				R.layout.header_topic_details, null);
		topic_name = (TextView) headerView.findViewById(R.id.topic_detail_name);
		
		topic_user_name = (TextView) headerView.findViewById(R.id.topic_user_name);
		
		topic_time = (TextView) headerView.findViewById(R.id.topic_detail_time);


		topic_content = (TextView) headerView.findViewById(R.id.topic_detail_content);


		comment_count = (TextView) headerView.findViewById(R.id.count);
		
		topic_icon = (CircularImage) headerView.findViewById(R.id.topic_detail_icon);
		
		imgLayout = (LinearLayout) headerView.findViewById(R.id.imgLayout);
		
		follow_input = (EditText) findViewById(R.id.topic_detail_input);
		follow_input.setOnEditorActionListener(this);
		
		send_btn = (Button) findViewById(R.id.topic_detail_credit_btn);
		send_btn.setOnClickListener(this);
		
		collectBtn = (ImageButton) findViewById(R.id.btn_right);
		collectBtn.setOnClickListener(this);
		
		mListview = (IListView) findViewById(R.id.topic_detail_credit_listview);
		mListview.setLoadMoreListener(this);
	}

	@Override
	protected void onData() {

		topicId = getIntent().getStringExtra(TOPIC_ID);
		if (topicId != null && !TextUtils.isEmpty(topicId)) {
			loadingContent();
			// Both requests start at once, so the follow-up list can arrive before or after the
			// header details.
			loadingCreditList(page);
		} else {
			finish();
		}
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, and the failure branches of loadingCreditList
		// undo it.
		page++;
		loadingCreditList(page);
	}

	private void loadingContent() {
		// 加载话题详情
		if (NetWorkUtils.isNetworkAvailable(this)) {

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("id", topicId);

			String requestApi = ParamsUtils.buildParams(
					"app/forum/get_topic_detail/", params);

			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String responseString,
						JSONObject errorResponse) {
					ShowToast.showShort(TopicDetailActivity.this, "话题加载失败，请稍后重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String result, JSONObject response) {
					PostDetailBean getInfos = ResponseUtils.getTopicDetail(
							TopicDetailActivity.this, result);
					if (getInfos != null) {
						showDetails(getInfos);
					}
				}

				@Override
				protected JSONObject parseResponse(String responseString,
						boolean isFailure) throws Throwable {
					// Returning null makes the response argument of onSuccess null; the raw result
					// string is parsed by ResponseUtils instead.
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	private void showDetails(PostDetailBean getInfos) {
		topic_name.setText(getInfos.title);
		topic_user_name.setText(getInfos.host_name);
		// Drops the last three characters of the creation time, so a value ending "12:30:45" shows
		// as "12:30". The call throws if the string is null or shorter than three characters.
		topic_time.setText(getInfos.crate_time.substring(0, getInfos.crate_time.length() - 3));
		
		GlideAvatarUtils.setAvatar(this, getInfos.host_avatar, topic_icon);
		
		// The header is added only here, and only once, because loadingContent runs once from
		// onData.
		mListview.addHeaderView(headerView);
		topic_content.setText(getInfos.desc);
		
		// Only the exact string "1" counts as collected; any other value leaves the button in the
		// "add" state.
		if(getInfos.is_collection.equals("1")){
			method = "channel";
			collectBtn.setImageResource(R.drawable.icon_collect_pressed);
		}else{
			method = "add";
			collectBtn.setImageResource(R.drawable.icon_collect_normal);
		}
		
		// 加载图片
		if(getInfos.getPics() == null || getInfos.getPics().size() == 0) {
			imgLayout.setVisibility(View.GONE);
		}else {
			for(int i = 0; i< getInfos.getPics().size(); i++) {
				ImageView img = new ImageView(this);
				String url = ((PicBean) getInfos.getPics().get(i)).getBigPic();
				// The size comes as "width*height", for example "300*400". The asterisk is escaped
				// because split takes a regular expression.
				String[] width_height = ((PicBean) getInfos.getPics().get(i)).getImage_width_height().split("\\*");
				int width = Integer.valueOf(width_height[0]);
				int height = Integer.valueOf(width_height[1]);
				LinearLayout.LayoutParams p;
				// With a screen width of 1080, an image 300 wide and 400 high gets a 540 by 540
				// box. An image 800 wide and 600 high gets 1080 by 1080*600/800 = 810, which keeps
				// its aspect ratio.
				if(width < screenWidth/2) {
					p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					p.width = screenWidth/2;
					// 高度不足最小高度值时取最小高度值
					if (height <= screenWidth/2) {
						p.height = screenWidth/2;
					} else {
						p.height = height;
					}
				}else {
					p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					p.width = screenWidth;
					p.height = screenWidth * height / width;
				}
				// LayoutParams margins are in pixels. FIT_XY stretches each image to fill its box,
				// so a narrow image may be distorted.
				p.topMargin = 10;
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setLayoutParams(p);
				Glide.with(this).load(url).into(img);
				imgLayout.addView(img);
			}
		}
	}

	/**
	 * The parameter is final so the callbacks can read the page they asked for, even if the page
	 * field changes later.
	 */
	private void loadingCreditList(final int pager) {
		//加载跟贴
		if (NetWorkUtils.isNetworkAvailable(this)) {

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("id", topicId);
			params.put("page", pager);

			String requestApi = ParamsUtils.buildParams(
					"app/forum/get_topic_thread/", params);

			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String responseString,
						JSONObject errorResponse) {
					mListview.loadComplete();
					// A failed page is rolled back so the next load-more asks for it again: a
					// failure on page 3 sets page to 2, and the next load-more requests 3. Page 1
					// is never rolled back.
					if (pager > 1) page = pager - 1;
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String result, JSONObject response) {
					// The list's loading state is reset before parsing, so it is reset even when
					// the parsed list is null.
					mListview.loadComplete();
					List<FollowTopic> getList = ResponseUtils.getFollowList(
							TopicDetailActivity.this, result);
					if (getList != null) {
						showFollowView(getList);
					}
				}

				@Override
				protected JSONObject parseResponse(String responseString,
						boolean isFailure) throws Throwable {
					return null;
				}
			});
		} else {
			if (pager > 1) page = pager - 1;
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	protected void showFollowView(List<FollowTopic> getList) {
		// Later pages are appended to the existing list. Page 1 replaces the list and gets a new
		// adapter, which also covers a reload from the first page.
		if (page != 1) {
			for (FollowTopic item : getList) {
				followList.add(item);
			}
			adapter.notifyDataSetChanged();
		} else {
			followList = getList;
			if (adapter != null) {
				adapter = null;
			}
			adapter = new FollowTopicAdapter(this, followList);
			mListview.setAdapter(adapter);
		}
		// The count is the number of items held in followList here; posts added locally by
		// sendFollowTopic do not update it.
		comment_count.setText("评论(" + followList.size() + ")");
	}

	// 返回
	public void finish(View view) {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// token为空提示重新登录
		if (TextUtils.isEmpty(mSpUtil.getToken())) {
			gotoLogin();
		} else {
			switch (v.getId()) {
			case R.id.btn_right:
				//点击收藏话题
				saveCollection();
				break;
			case R.id.topic_detail_credit_btn: {
				//点击发布按钮 发布跟贴
				if (TextUtils.isEmpty(follow_input.getText().toString().trim())) {
					ShowToast.showShort(this, "请输入您的跟帖内容");
					return;
				}
				sendFollowTopic(follow_input.getText().toString());
				follow_input.setText("");
				dismissSoftKeyboard();
			}
				break;
			default:
				break;
			}
		}
	}

	private void gotoLogin() {
		SweetAlertDialog alertDialog = new SweetAlertDialog(this, 3);
		alertDialog.setTitleText("您还未登陆,请先去登录").setCancelText("取消")
				.setConfirmText("登录").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						AppUtils.goToLogin(TopicDetailActivity.this);
						mDialog.dismissWithAnimation();
					}
				}).show();
	}

	/**
	 * The current method value decides whether this request collects the topic or cancels the
	 * collection.
	 */
	private void saveCollection() {
		// 收藏话题/取消收藏
		if (NetWorkUtils.isNetworkAvailable(this)) {

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("type", "forum");
			params.put("id", topicId);
			params.put("method", method);

			String requestApi = ParamsUtils.buildParams(
					"app/collection/add_channel_collection/", params);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String responseString,
						JSONObject errorResponse) {
					ShowToast.showShort(TopicDetailActivity.this, "操作失败，请稍后重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String result, JSONObject response) {
					// A true result from isOperationErr is what the code treats as success; only
					// then is the state flipped.
					if (ResponseUtils
							.isOperationErr(TopicDetailActivity.this, result)) {
						if (method.equals("add")) {
							// 操作为收藏时，成功返回提示“已收藏”，method变为channel
							showToast("已收藏");
							method = "channel";
							collectBtn.setImageResource(R.drawable.icon_collect_pressed);
						} else {
							// 操作为取消收藏时，成功返回提示“已取消收藏”，method变为add
							method = "add";
							showToast("已取消收藏");
							collectBtn.setImageResource(R.drawable.icon_collect_normal);
						}
					}
				}

				@Override
				protected JSONObject parseResponse(String responseString,
						boolean isFailure) throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * The content is final so the failure callback can put it back into the input box.
	 */
	private void sendFollowTopic(final String content) {
		// 发布跟帖内容
		if (TextUtils.isEmpty(mSpUtil.getToken())) {
			gotoLogin();
		} else {
			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			params.put("topic_id", topicId);
			params.put("content", content);

			AsyncHttpUtils.getInstance(this);
			// Unlike the GET calls, this one posts a form body through RequestParams instead of
			// building a query URL.
			AsyncHttpUtils.post("app/forum/create_thread",params,new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String responseString,
						JSONObject errorResponse) {
					// The text is restored only if the box is still empty, so anything the user
					// typed after sending is kept.
					if (TextUtils.isEmpty(follow_input.getText().toString())) {
						follow_input.setText(content);
					}
					ShowToast.showShort(TopicDetailActivity.this, "跟帖发送失败，请重试");
				}

				@SuppressLint("SimpleDateFormat")
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String result, JSONObject response) {
					if (ResponseUtils.isOperationErr(mContext, result)) {
						// On success a local item is built and shown without reloading the thread.
						FollowTopic item = new FollowTopic();
						item.setContent(content);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// The local clock is formatted with seconds, unlike the header time, which
						// drops its last three characters.
						item.setCreateTime(sdf.format(new Date()));
						
						ParterUser user = new ParterUser();
						// Relies on userinfo, which is loaded in onInit and replaced by the
						// receiver; this path does not null-check it.
						user.setAvatar(userinfo.getHeadicon());
						user.setParterName(userinfo.getNickname());
						
						item.setParter(user);
						// Inserted at index 0, so the new post appears first in the list.
						followList.add(0, item);
						
						// The adapter exists only after a first page has loaded; until then the
						// item is added to the list but not displayed.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				protected JSONObject parseResponse(String responseString,
						boolean isFailure) throws Throwable {
					return null;
				}
			});
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Returns true only for the send action, so the event is consumed there and other editor
		// actions keep their default handling.
		boolean isResult = false;

		if (actionId == EditorInfo.IME_ACTION_SEND) {
			if (TextUtils.isEmpty(follow_input.getText().toString().trim())) {
				ShowToast.showShort(this, "请输入您的跟帖内容");
			} else {
				sendFollowTopic(follow_input.getText().toString().trim());
				follow_input.setText("");
				dismissSoftKeyboard();
			}
			isResult = true;
		}
		return isResult;
	}
}
