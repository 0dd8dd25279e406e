/*
 * Shows one legal aid entry with its comment list below it. onData reads the entry id from the
 * intent and closes the screen when it is empty. Otherwise it sends two cached GET requests, one
 * for the detail and one for the first comment page. Both answers come back through onOverResult,
 * which tells them apart by comparing the URL with requestApi1 and requestApi2 and passes them to
 * showCommentList or setValue. The paging state in page and dataList is shared by load-more, the
 * comment broadcast receiver and the list renderer, and method keeps the collect button in step
 * with what the server last reported.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.lzy.imagepicker.Utils;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.IListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.CareCommentAdapter;
import com.telvetra.app.qmotor.modle.get.CareShopCommentsBean;
import com.telvetra.app.qmotor.modle.get.LegalHelpBean;
import com.telvetra.app.qmotor.modle.get.PicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 法律详情
 */
public class LegalDetailActivity extends BaseFragmentActivity implements
		IListView.LoadMoreListener, View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener {

	private IListView mListview;

	private View headerView;
	private ImageButton collect, commentBtn;

	private int screenWidth;

	/**
	 * Intent extra key that callers must fill with the entry id; a missing or empty value makes
	 * onData finish the activity.
	 */
	public static final String LAW_HELP_ID = "law_help_id";
	private String id = "";
	/**
	 * One-based comment page; the value 1 makes showCommentList replace the list, and any higher
	 * value makes it append.
	 */
	private int page = 1;

	private CareCommentAdapter mAdapter;
	private List<CareShopCommentsBean> dataList = new ArrayList<CareShopCommentsBean>();
	/**
	 * Value that the next collection request sends: "add" while the entry is not collected and
	 * "channel" while it is; setValue sets it and a successful toggle flips it.
	 */
	private String method = "add";
	private String desc;
	/**
	 * Stays empty until the detail carries a phone number, and call() does nothing while it is
	 * empty.
	 */
	private String telNumber = "";
	
	private ImageView icon;
	private TextView titleText, timeText, phoneNumText, descText;
	private RelativeLayout phoneBtn;
	private LinearLayout imgLayout;
	private CommentReceiver receiver;

	/**
	 * Full URLs of the latest comment and detail requests. A response whose URL matches neither is
	 * ignored, for example a page 2 answer that arrives after the receiver has reset the list to
	 * page 1.
	 */
	private String requestApi1, requestApi2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_legal_detail);

		// The receiver is registered here and unregistered in onDestroy, so it is live for the
		// activity's whole lifetime.
		IntentFilter intentFilter = new IntentFilter();
		receiver = new CommentReceiver();
		intentFilter.addAction("PublishCommentOk");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onInit() {
		DisplayMetrics dm = Utils.getScreenPix(this);
		screenWidth = dm.widthPixels;

		headerView = LayoutInflater.from(this).inflate(
				R.layout.header_legal_detail, null);
		icon = (ImageView) headerView.findViewById(R.id.legal_detail_icon);
		titleText = (TextView) headerView.findViewById(R.id.legal_detail_title);
		timeText = (TextView) headerView.findViewById(R.id.header_time);
		phoneNumText = (TextView) headerView.findViewById(R.id.header_phone_num);
		descText = (TextView) headerView.findViewById(R.id.header_desc);
		phoneBtn = (RelativeLayout) headerView.findViewById(R.id.header_phone_btn);
		imgLayout = (LinearLayout) headerView.findViewById(R.id.imgLayout);
		
		phoneBtn.setOnClickListener(this);

		collect = (ImageButton) findViewById(R.id.collection);
		collect.setOnClickListener(this);

		commentBtn = (ImageButton) findViewById(R.id.btn_right);
		commentBtn.setOnClickListener(this);

		mListview = (IListView) findViewById(R.id.legal_detail_comment_listview);
		// The detail header scrolls with the comments; the adapter is set only once the first
		// comment page arrives.
		mListview.addHeaderView(headerView);
		mListview.setLoadMoreListener(this);

	}

	@Override
	protected void onData() {
		id = getIntent().getStringExtra(LAW_HELP_ID);
		if (TextUtils.isEmpty(id)) {
			finish();
		} else {
			loadingData();
			loadingCommentList();
		}
	}

	// 加载评论列表
	private void loadingCommentList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "legal_aid");
		params.put("id", id);
		params.put("page", page);
		requestApi1 = ParamsUtils.buildParams("app/comment/list_comment/", params);

		// The activity is passed as the LoadOverListener, so the result reaches onOverResult
		// rather than a handler local to this method.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi1,this );
	}

	protected void showCommentList(List<CareShopCommentsBean> getList) {
		// On page 1 the fetched list becomes dataList and a new adapter is built around it, which
		// drops every earlier comment.
		if (page == 1) {
			dataList = getList;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new CareCommentAdapter(this, dataList);
			mListview.setAdapter(mAdapter);
			
		} else {
			// Later pages are added into the same list object the adapter holds, so
			// notifyDataSetChanged is enough to show them.
			for (CareShopCommentsBean item : getList) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
			
		}
	}

	private void loadingData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("type", "aid");
		params.put("id", id);
		requestApi2 = ParamsUtils.buildParams("app/legal/detail_legal/", params);

		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi2, this);
	}

	protected void setValue(LegalHelpBean bean) {
		GlideAvatarUtils.setAvatar(this, bean.getPortrait_file(), icon);
		titleText.setText(bean.getTitle());
		timeText.setText(bean.getCreatetime());
		desc = bean.getDescription();

		// Without a phone number the whole phone row is hidden, and telNumber stays empty so
		// call() does nothing.
		if (!TextUtils.isEmpty(bean.getTelephone())) {
			phoneNumText.setText("电话:" + bean.getTelephone());
			this.telNumber = bean.getTelephone();
		}else {
			phoneBtn.setVisibility(View.GONE);
		}

		// The body text shows the content field and falls back to the description when the content
		// is empty.
		if (!TextUtils.isEmpty(bean.getContent())) {
			descText.setText(bean.getContent());
		} else{
			descText.setText(desc);
		}

		// An is_collection value of "1" means already collected, so the next tap must send
		// "channel" and the icon shows the pressed state.
		if (bean.getIs_collection().equals("1")) {
			method = "channel";
			collect.setImageResource(R.drawable.icon_collect_pressed);
		} else {
			method = "add";
			collect.setImageResource(R.drawable.icon_collect_normal);
		}

		if (bean.getPics() != null && bean.getPics().size() != 0) {
			for (int i = 0; i < bean.getPics().size(); i++) {
				ImageView img = new ImageView(this);

				// 设置图片路径
				String url = ((PicBean) bean.getPics().get(i)).getBigPic();

				// 获取图片宽高
				String[] widthHeight = ((PicBean) bean.getPics().get(i))
						.getImage_width_height().split("\\*");
				int width = Integer.valueOf(widthHeight[0]);
				int height = Integer.valueOf(widthHeight[1]);

				// 设置图片宽高
				LinearLayout.LayoutParams p = null;
				// With screenWidth 1080 the half width is 540. A 400*300 image is narrower than
				// 540, so its box becomes 540 by 540. An 800*600 image is stretched to 1080 wide
				// and 1080*600/800 = 810 high, which keeps its aspect ratio.
				if (width < screenWidth / 2) {
					p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					p.width = screenWidth / 2;
					if (height <= screenWidth / 2) {
						p.height = screenWidth / 2;
					} else {
						p.height = height;
					}

				} else {
					p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					p.width = screenWidth;
					p.height = p.width * height / width;
				}
				p.topMargin = 10;

				// FIT_XY fills the computed box exactly, so the box size set above decides how
				// each picture is drawn.
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setLayoutParams(p);
				Glide.with(this).load(url).into(img);

				// 添加图片
				imgLayout.addView(img);
			}
		} else {
			imgLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onLoadMore() {
		// Requests the next page. showCommentList appends the result because page is now above 1.
		page++;
		loadingCommentList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			Intent intent = new Intent(this, AddCommentsActivity.class);
			intent.putExtra("object_type", "legal_aid");
			intent.putExtra("object_id", id);
			startActivity(intent);
			break;
		case R.id.collection:
			saveCollection();
			break;
		case R.id.header_phone_btn:
			call();
			break;
		default:
			break;
		}
	}

	// 保存收藏
	private void saveCollection() {
		// When offline only a toast is shown, and method and the icon stay as they are.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("type", "legal_aid");
			params.put("id", id);
			params.put("method", method);
			String requestApi = ParamsUtils.buildParams(
					"app/collection/add_channel_collection/", params);

			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							// The toggle is applied only when ResponseUtils.isOperationErr returns
							// true for the raw reply; otherwise method and the icon stay
							// unchanged.
							if (ResponseUtils.isOperationErr(
									LegalDetailActivity.this, rawJsonResponse)) {
								if (method.equals("add")) {
									showToast("已收藏");
									method = "channel";
									collect.setImageResource(R.drawable.icon_collect_pressed);
								} else {
									method = "add";
									showToast("已取消收藏");
									collect.setImageResource(R.drawable.icon_collect_normal);
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject errorResponse) {
						}

						// Returning null makes the parsed response argument null, so onSuccess
						// works only from the raw JSON string.
						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	public void finish(View view) {
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	private void call() {
		if (!TextUtils.isEmpty(telNumber)) {
			// The action comes from callAction(), and the number is passed as a "tel:" URI.
			Intent intent = new Intent(callAction());
			Uri data = Uri.parse("tel:" + telNumber);
			intent.setData(data);
			startActivity(intent);
		}
	}

	/** 发布评论成功通知的广播接收器 */
	private class CommentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A published comment resets paging to 1 and reloads, so the new comment appears in a
			// fresh first page.
			if (intent.getAction().equals("PublishCommentOk")) {
				page = 1;
				loadingCommentList();
			}

		}
	}

	@Override
	public void onOverResult(String requestUrl, String rawJsonResponse) {
		// Each reply is checked against both stored URLs; a null parse result leaves the screen
		// unchanged.
		if (requestUrl.equals(requestApi1)) {
			List<CareShopCommentsBean> getList = ResponseUtils.getCareCommentList(this, rawJsonResponse);
			if (getList != null) {
				showCommentList(getList);
			}
		}else if(requestUrl.equals(requestApi2)){
			LegalHelpBean bean = ResponseUtils.getLegalDetail(this,
					rawJsonResponse);
			if (bean != null) {
				setValue(bean);
			}
		}
		
	}

}
