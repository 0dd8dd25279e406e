/*
 * Shows one friends-circle post (author, text, pictures, praise count and comments) and lets the
 * user praise it, comment or reply, delete their own post, and open pictures or user pages. The
 * post either arrives whole as a serialized FriendsCircle extra and is drawn at once, or arrives
 * only as an id and is fetched; in both cases loadingData asks the detail endpoint so the comment
 * list is refreshed. The field getData is the shared state that the click, praise, comment and
 * delete handlers read, and several of them return early while it is still null. The comments list
 * is one object shared by the adapter and the response handler, refilled in place on each reload.
 * A successful delete broadcasts a refresh action and closes the screen.
 */
package com.telvetra.app.qmotor.ui.mcircles;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.widget.PraiseView;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.project.widget.CustomDialog;
import com.telvetra.app.project.widget.MyGridView;
import com.telvetra.app.project.widget.MyListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.CircleCommentAdapter;
import com.telvetra.app.qmotor.adapter.CirclePicsAdapter;
import com.telvetra.app.qmotor.modle.get.FriendsCircle;
import com.telvetra.app.qmotor.modle.get.FriendsComments;
import com.telvetra.app.qmotor.ui.find.UserHomepagerActivity;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CircleDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener, CircleCommentAdapter.AvatarClickListener {

	/**
	 * Intent extra keys read in onData: CIRCLEDETAIL carries a serialized FriendsCircle, and
	 * CIRCLEID carries a post id string used to fetch the post when no object is passed.
	 */
	public static final String CIRCLEDETAIL="circle_details";
	public static final String CIRCLEID="circle_id";
	private CircularImage avatar;
	private TextView name;
	private TextView time;
	private TextView content;
	private MyGridView picView;
	//评论列表
	private MyListView commentListview;
	private EditText commentEdt;
	private Button sendBtn;
	// 评论列表适配器
	private CircleCommentAdapter mAdapter = null;
	/**
	 * The post on screen; it stays null until it comes from the intent or from the detail
	 * response.
	 */
	private FriendsCircle getData = null;
	private CirclePicsAdapter picAdapter = null;
	//大数字
	private TextView bigDate;
	//小数字
	private TextView smallDate;
	// 大图地址
	private ArrayList<String> bigUrls = new ArrayList<String>();
	/**
	 * Kept for the activity's lifetime and refilled rather than replaced, because
	 * CircleCommentAdapter and onAvatarClick both index into this same object.
	 */
	private List<FriendsComments> comments = new ArrayList<FriendsComments>();
	private TextView praiseCount;
	private ImageButton toComment;
	
	private PraiseView praiseView;
	//回复对象用户id
	private String reply_to_user_id="";
	private TextView delete;
	private CustomDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_circle_details);

	}

	@Override
	protected void onInit() {
		avatar = (CircularImage) findViewById(R.id.friend_avatar);
		avatar.setOnClickListener(this);
		name = (TextView) findViewById(R.id.friend_name);
		bigDate = (TextView) findViewById(R.id.my_date_bigView);
		smallDate = (TextView) findViewById(R.id.my_date_smallView);
		content = (TextView) findViewById(R.id.friend_content);
		time = (TextView) findViewById(R.id.friend_create_time);
		picView= (MyGridView) findViewById(R.id.friend_pics);
		toComment = (ImageButton) findViewById(R.id.to_comment);
		
		toComment.setOnClickListener(this);
		commentListview = (MyListView) findViewById(R.id.friend_comment_list);
		
		commentEdt = (EditText) findViewById(R.id.comment_edt);
		commentEdt.setOnEditorActionListener(this);
		sendBtn = (Button) findViewById(R.id.comment_button);
		sendBtn.setOnClickListener(this);
		delete = (TextView) findViewById(R.id.circle_delete);
		delete.setOnClickListener(this);
		
		praiseCount = (TextView) findViewById(R.id.praise_count);
		praiseView = (PraiseView) findViewById(R.id.praise_View);
		// Praise is applied locally before the request, e.g. count 3 checked becomes 4 and
		// unchecked goes back to 3. A count of 0 shows the "赞" label instead of a number. Toggles
		// made before getData is loaded change nothing.
		praiseView.setOnPraisCheckedListener(new PraiseView.OnPraisCheckedListener() {
			@Override
			public void onPraisChecked(boolean isChecked) {
				if(getData==null){
					return;
				}
				getData.setPraiseState(isChecked);
				if(isChecked){
					getData.setPraiseCount(getData.getPraiseCount()+1);
				}else{
					getData.setPraiseCount(getData.getPraiseCount()-1);
				}
				if(getData.getPraiseCount()==0){
					praiseCount.setText("赞");
				}else{
					praiseCount.setText(getData.getPraiseCount()+"");
				}
				// The request result is ignored, so the local count and state stay as set here
				// whatever the server answers.
				postPraiseOnBackgroud(getData.getCircleId(),isChecked);
			}
		});
	}

	@Override
	protected void onData() {
		// Reads fields that onInit assigns, so onInit must have run first.
		getData = (FriendsCircle) getIntent().getSerializableExtra(CIRCLEDETAIL);
		String circleId = getIntent().getStringExtra(CIRCLEID);
		
		// With no post object, an id triggers a fetch and no id closes the screen. With an object,
		// the post is drawn immediately and then reloaded by its own id to pick up the comments.
		if(getData==null){
			if(!TextUtils.isEmpty(circleId)){
				loadingData(circleId);
			}else{
				finish();
			}
		}else{
		//显示内容
			showCircleDetails();
		//更新其他内容
			loadingData(getData.getCircleId());
		}
	}
	/**
	 * The grid listener that calls this is only registered in showCircleDetails, so getData is set
	 * by then. The position is the tapped grid index and selects the picture in
	 * ScanPictureActivity.
	 */
	private void lookBigImag(int position) {
		Intent intent = new Intent(CircleDetailsActivity.this,
				ScanPictureActivity.class);
		// 图片地址
		intent.putExtra("image_urls", bigUrls);
		intent.putExtra("image_original_urls", (ArrayList<String>) getData.getOriginPics());
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	
	/**
	 * 加载详细内容
	 */
	private void loadingData(String circleId){
		// Serves both the first load and the refresh after a comment. Without a network only the
		// toast is shown, and an id-only launch then stays empty.
		if(NetWorkUtils.isNetworkAvailable(this)){
			HashMap<String, Object> sginMap = new HashMap<String, Object>();
			sginMap.put("token", mSpUtil.getToken());
			sginMap.put("id", circleId);
			// buildParams combines the endpoint path with the token and id map into the string
			// passed to the GET call.
			String requestApi = ParamsUtils.buildParams("app/circle/circle_news_detail/", sginMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2,
						String arg3, JSONObject arg4) {
					// The toast only appears when nothing is on screen yet. If the post came from
					// the intent, a failed refresh is silent.
					if(getData==null){
						ShowToast.showShort(CircleDetailsActivity.this, "加载失败");
					}
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String result, JSONObject arg3) {
					// Post fields from the response are applied only when no post was shown yet. A
					// post passed in the intent is not redrawn here; only its comments are
					// refreshed.
					if(getData==null){
						getData = ResponseUtils.getFriendCircleDetails(CircleDetailsActivity.this, result);
						if(getData!=null){
							showCircleDetails();
						}
					}
					// The list is refilled in place, so any adapter built over it stays in step. A
					// null result from the parser leaves the list and the list view as they were.
					List<FriendsComments> newComments = ResponseUtils.getFriendsCommentsList(CircleDetailsActivity.this, result);
					if(newComments!=null){
						comments.clear();
						comments.addAll(newComments);
						if(mAdapter!=null){
							mAdapter.notifyDataSetChanged();
						}
						showCommentsView();
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1)
						throws Throwable {
					// Returning null means the JSONObject arguments of onSuccess and onFailure are
					// always null, so the handlers work from the raw response string.
					return null;
				}
				
			});
		}else{
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * 显示朋友圈内容数据
	 */
	protected void showCircleDetails() {
		// The delete button becomes visible only when the author id equals the logged-in user id.
		// A post with no author hides the avatar, name and delete views and fills the date views
		// instead.
		if(getData.getParter()!=null){
			GlideAvatarUtils.setAvatar(CircleDetailsActivity.this,getData.getParter().getAvatar(),avatar);
			name.setText(getData.getParter().getNickName());
			if(getData.getParter().getParterId().equals(mSpUtil.getUserId())){
				delete.setVisibility(View.VISIBLE);
			}
			
		}else{
			delete.setVisibility(View.GONE);
			avatar.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
			// "刚刚" or "昨天" goes into bigDate alone and smallDate is left untouched. Any other
			// value goes to bigDate, with the month number plus "月" in smallDate.
			if(TimeMangerUtil.myCirclePastDate(getData.getCreateTime()).equals("刚刚")){
				bigDate.setText("刚刚");
			}else if(TimeMangerUtil.myCirclePastDate(getData.getCreateTime()).equals("昨天")){
				bigDate.setText("昨天");
			}else{
				bigDate.setText(TimeMangerUtil.myCirclePastDate(getData.getCreateTime()));
				smallDate.setText(TimeMangerUtil.getMonNumberFromDate(getData.getCreateTime())+"月");
			}
			
		}
		content.setText(getData.getContent());
		time.setText(TimeMangerUtil.friendsCirclePastDate(getData.getCreateTime()));
		// The picture grid is set up only for a non-empty picture list; otherwise its visibility
		// is left as the layout defines it.
		if (getData.getpictrues() != null && getData.getpictrues().size() > 0) {
			// 处理图片地址
			bigUrls = (ArrayList<String>) getData.getBigPics();
			picView.setVisibility(View.VISIBLE);
			picAdapter = new CirclePicsAdapter(CircleDetailsActivity.this,getData.getpictrues());
			picView.setAdapter(picAdapter);
			picView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int sonPosition, long id) {
					lookBigImag(sonPosition);
				}
			});
		} 
		praiseView.setChecked(getData.getPraiseState());
		// Same label rule as the praise listener: zero shows "赞", otherwise the number.
		if(getData.getPraiseCount()==0){
			praiseCount.setText("赞");
		}else{
			praiseCount.setText(getData.getPraiseCount()+"");
		}
	}

	/**
	 * 显示评论
	 */
	protected void showCommentsView() {
		// A new adapter is bound each time there are comments. When a reload returns an empty
		// list, the adapter bound earlier stays on the list view and has already been notified of
		// the cleared data.
		if(comments.size()>0){
			mAdapter = new CircleCommentAdapter(this,comments,this);
			commentListview.setAdapter(mAdapter);
			commentListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping someone else's comment turns the next send into a reply to that
					// author. Tapping one's own comment does nothing.
					if(!comments.get(position).getAuthor().getParterId().equals(mSpUtil.getUserId())){
						//调出软件盘
						getSoftInput(commentEdt);
						commentEdt.setHint("回复:"+comments.get(position).getAuthor().getNickName());
						reply_to_user_id=comments.get(position).getAuthor().getParterId();
					}
				}
			});
		}
		
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.friend_avatar:
				if(getData==null){
					break;
				}
				//跳转用户主页，将id传递过去即可
				Intent intent = new Intent(this, UserHomepagerActivity.class);
				// The post author's id is passed under "user_hx_id", the same key onAvatarClick
				// uses for comment authors.
				intent.putExtra("user_hx_id",getData.getParter().getParterId());
				startActivity(intent);
			
			break;
			//调出软件盘
		case R.id.to_comment:
			getSoftInput(commentEdt);
			commentEdt.setHint("评论");
			break;
			case R.id.circle_delete:
				//提示是否删除这条朋友圈
				mDialog = new CustomDialog(this);
				mDialog.showNoticeDialog("确认删除该条朋友圈吗？",
						new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deleteThisCircle();
						mDialog.dismiss();
					}
				}, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				
				break;
		case R.id.comment_button:
			// Empty text is ignored silently here, unlike the keyboard send action, which shows a
			// toast.
			if(!TextUtils.isEmpty(commentEdt.getText().toString())){
				//提交评论
				publishComment();
			}
			break;

		default:
			break;
		}

	}
	
	/**
	 * 发起点赞请求
	 * @param identify
	 * @param isPraiseed
	 */
	private void postPraiseOnBackgroud(String identify,boolean isPraiseed) {
		if(NetWorkUtils.isNetworkAvailable(this)){
			HashMap<String, Object> sendMap = new HashMap<String, Object>();
			sendMap.put("token", mSpUtil.getToken());
			sendMap.put("id", identify);
			// The new praise state is sent as click_like "y" for checked and "n" for unchecked.
			if(isPraiseed){
				sendMap.put("click_like", "y");
			}else{
				sendMap.put("click_like", "n");
			}
			String requestApi = ParamsUtils.buildParams("app/circle/onclick_like/", sendMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2,
						String arg3, JSONObject arg4) {
					
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2,
						JSONObject arg3) {
					
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1)
						throws Throwable {
					return null;
				}
			});
		}else{
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	
	
	
	/**
	 * 删除朋友圈
	 */
	private void deleteThisCircle(){
		if(NetWorkUtils.isNetworkAvailable(this)){
			HashMap<String, Object> sginMap = new HashMap<String, Object>();
			sginMap.put("token", mSpUtil.getToken());
			// This runs only from the delete button, which showCircleDetails makes visible, so
			// getData is set here.
			sginMap.put("id", getData.getCircleId());
			String requestApi = ParamsUtils.buildParams("app/circle/delete_circle_news/", sginMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2,
						String arg3, JSONObject arg4) {
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String result, JSONObject arg3) {
					// When isOperationErr returns true, UserCirclesActivity.RefreshAction is
					// broadcast so a receiver for that action can reload, and this screen closes.
					// Any other result leaves the screen open without a message.
					if (ResponseUtils.isOperationErr(CircleDetailsActivity.this, result)) {
						Intent intent = new Intent();
						intent.setAction(UserCirclesActivity.RefreshAction);
						sendBroadcast(intent);
						finish();
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1)
						throws Throwable {
					return null;
				}
			});
		}else{
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	
	/**
	 * 发表评论
	 */
	private void publishComment() {
		if(getData==null){
			return;
		}
		if(NetWorkUtils.isNetworkAvailable(this)){
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("content", commentEdt.getText().toString().trim());
			params.put("rating", "");
			params.put("object_type", "circle_news");
			params.put("object_id",getData.getCircleId());
			// An empty string means a plain comment on the post. A value is present only after a
			// comment row was tapped.
			params.put("reply_to_user_id",reply_to_user_id);
			String requestUrl = ParamsUtils.buildParams("app/comment/add_comment/", params);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestUrl, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2,
						String arg3, JSONObject arg4) {
					// On failure the typed text and the reply target are cleared as well, so the
					// comment has to be typed again.
					commentEdt.setText("");
					reply_to_user_id="";
					dismissSoftKeyboard();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String result,
						JSONObject arg3) {
					if(ResponseUtils.isOperationErr(CircleDetailsActivity.this, result)){
						//评论成功,重新调用获取评论列表
						//刷新界面。。。。。。。。
						loadingData(getData.getCircleId());
						commentEdt.setText("");
						commentEdt.setHint("评论");
						reply_to_user_id="";
						//动手关闭键盘
						dismissSoftKeyboard();
					}
					
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1)
						throws Throwable {
					return null;
				}
				
			});
		}else{
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * Has the public void method(View) signature that an android:onClick attribute in a layout
	 * requires.
	 */
	public void finish(View v) {
		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the send action is consumed (returns true). Other editor actions return false, so
		// default handling applies.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			if (TextUtils.isEmpty(commentEdt.getText().toString())) {
				ShowToast.showShort(this, "请输入您的跟帖内容");
			} else {
				//提交评论
				publishComment();
				// These conditions mirror publishComment's own guards, so the field is cleared
				// only when a request actually went out. The text was already read into the
				// request map, because publishComment builds it before returning.
				if(getData!=null && NetWorkUtils.isNetworkAvailable(this)){
					commentEdt.setText("");
					dismissSoftKeyboard();
				}
			}
			handled = true;
		}

		return handled;
	}

	@Override
	public void onAvatarClick(int position) {
		// Called from CircleCommentAdapter with a row position, which indexes the same comments
		// list the adapter shows.
		Intent intent = new Intent(this, UserHomepagerActivity.class);
		intent.putExtra("user_hx_id",comments.get(position).getAuthor().getParterId());
		startActivity(intent);
	}

}
