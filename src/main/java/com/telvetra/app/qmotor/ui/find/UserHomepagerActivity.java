/*
 * Shows one user's profile page, chosen by the IM id passed in the launching intent, inside a
 * pull-to-zoom scroll view. onInit builds the header, zoom and content views and binds the
 * widgets, so it has to run before onData or showDetail touch those fields. onData sets the mute
 * switch from stored preferences and starts a cached GET request, whose answer comes back through
 * onOverResult and is drawn by showDetail. userData stays null until that answer parses, and
 * onClick checks it or depends on listeners that showDetail attaches. Friend add and delete run on
 * worker threads and post their results back with runOnUiThread.
 */
package com.telvetra.app.qmotor.ui.find;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.utils.CloseMsgGroupSps;
import com.easemob.easeui.widget.CircularImage;
import com.easemob.easeui.widget.EaseSwitchButton;
import com.telvetra.app.im.db.InviteMessgeDao;
import com.telvetra.app.im.db.UserDao;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.UserDetailBean;
import com.telvetra.app.qmotor.modle.get.UserMotoBean;
import com.telvetra.app.qmotor.ui.mcircles.UserCirclesActivity;
import com.telvetra.app.widget.pulltozoomview.PullToZoomScrollViewEx;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class UserHomepagerActivity extends BaseFragmentActivity implements View.OnClickListener,AsyncCacheHttpForGet.LoadOverListener {

	private PullToZoomScrollViewEx scrollView;

	private CloseMsgGroupSps msgSharePres;

	private TextView nickName, age;// 昵称 年龄

	private CircularImage avatar;// 头像

	private TextView phone;// 手机号

	private TextView emailAddr;// 邮箱

	private TextView motoType;// 座驾信息

	private TextView address;// 所在城市

	private RelativeLayout photoes;// 相册

	private Button addOrDele;// 添加好友或者删除好友

	private Button sendMsg;// 发消息

	private EaseSwitchButton userCloseMsg;// 是否屏蔽此人的消息
	
	private RelativeLayout switchButton;
	
	/**
	 * Intent extra key under which callers pass the IM id of the user to show; onData also sends
	 * it as user_id in the request.
	 */
	public static final String USER_HX_ID= "user_hx_id";
	
	//跳转传来的userId
	private String userId="";

	//个人信息
	private UserDetailBean userData = null; 
	
	//用户大图Url，传递到图片预览界面
	private ArrayList<String> bigUrls = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getStringExtra(USER_HX_ID);
		// finish() only schedules closing, so setContentView below still runs when the id is
		// missing.
		if(TextUtils.isEmpty(userId)){
			finish();
		}
		setContentView(R.layout.view_pull_to_zoom_layout);
	}

	@Override
	protected void onInit() {
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.pullToZoomListViewEx);

		// 加载头部视图
		View headView = LayoutInflater.from(this).inflate(
				R.layout.header_user_homepager, null, false);

		// 加载放大视图
		View zoomView = LayoutInflater.from(this).inflate(
				R.layout.zoom_homepager_image, null, false);

		// 加载内容视图
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.aty_user_homepage, null, false);

		// 设置各种view
		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);

		InitHeadView(headView);
		InitContentView(contentView);

		// Sizes the header to the screen width at a 16:9 ratio, for example a 1080 px width gives
		// 9 * 67.5 = 607.5, cast to 607 px high.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 获取屏幕宽度
		int mScreenWidth = metrics.widthPixels;
		// 配置放大视图
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(
				mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
		// 配置放大视图
		scrollView.setHeaderLayoutParams(localObject);
	}

	private void InitHeadView(View headView) {
		avatar = (CircularImage) headView.findViewById(R.id.user_avatar_icon);
		avatar.setOnClickListener(this);
		nickName = (TextView) headView.findViewById(R.id.nick_name);
		age = (TextView) headView.findViewById(R.id.age);
	}


	private void InitContentView(View contentView) {
		phone = (TextView) contentView.findViewById(R.id.phone_num);
		emailAddr = (TextView) contentView.findViewById(R.id.email_addr);
		motoType = (TextView) contentView.findViewById(R.id.moto_type);
		sendMsg = (Button) contentView.findViewById(R.id.send_msg_btn);
		addOrDele = (Button) contentView.findViewById(R.id.add_or_delete);
		address = (TextView) contentView.findViewById(R.id.user_city);
		photoes = (RelativeLayout) contentView.findViewById(R.id.personal_photo);
		photoes.setOnClickListener(this);
		userCloseMsg = (EaseSwitchButton) contentView.findViewById(R.id.switch_msg_notice);
		switchButton = (RelativeLayout) contentView.findViewById(R.id.switch_msg_button);
		switchButton.setOnClickListener(this);
	}
	
	@Override
	protected void onData() {
		// 加载数据
		msgSharePres = new CloseMsgGroupSps(this);

		// The switch being open means this user's messages are muted, matching the id stored in
		// CloseMsgGroupSps.
		if(msgSharePres.isMsgNoticeClosed(userId)){
			userCloseMsg.openSwitch();
		}else{
			userCloseMsg.closeSwitch();
		}
		
		HashMap<String, Object> params = new HashMap<>();
		params.put("user_id", userId);
		String requestApi = ParamsUtils.buildParams("app/group/get_user_info/", params);
		// The return value of getInstance is discarded; getCacheHttp then takes this activity as
		// the LoadOverListener, so the result arrives in onOverResult.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	
	/**
	 * Listeners for the send and add/delete buttons are attached only here, so those buttons do
	 * not reach onClick until profile data has loaded and userData is set.
	 */
	protected void showDetail(UserDetailBean getData) {
		sendMsg.setOnClickListener(this);
		GlideAvatarUtils.setAvatar(this, getData.getPortrait_file(), avatar);
		nickName.setText(getData.getNickname());
		age.setText(getData.getAge()+"岁");
		address.setText(getData.getAddress());
		// Uses the vehicle whose is_current is "1", otherwise the first one; with flags "0","1"
		// the second is shown, with "0","0" the first.
		if(getData.getMotoList()!=null && getData.getMotoList().size()>0){
			UserMotoBean current =null;
			for(UserMotoBean item:getData.getMotoList()){
				if(item.getIs_current().equals("1")){
					current = item;
					break;
				}
			}
			if(current==null){
				current = getData.getMotoList().get(0);
			}
			motoType.setText(current.getBrandname()+"-"+current.getMotoname());
		}
		// Three cases: the viewer's own profile hides the friend button, a contact gets chat and
		// delete, anyone else only gets add; phone and email are filled in only in the first two.
		if(EMChatManager.getInstance().getCurrentUser().equals(getData.getIm_user_id())){
			addOrDele.setVisibility(View.GONE);
			phone.setText(getData.getMobile());
			if(TextUtils.isEmpty(getData.getEmail())){
				emailAddr.setText("暂无");
			}else{
				emailAddr.setText(getData.getEmail());
			}
		}else{
			// Friendship is decided by membership in the in-memory contact list held by EMHelper.
			if (EMHelper.getInstance().getContactList().containsKey(getData.getIm_user_id())) {
				sendMsg.setVisibility(View.VISIBLE);
				addOrDele.setVisibility(View.VISIBLE);
				addOrDele.setText("删除好友");
				addOrDele.setOnClickListener(this);
				phone.setText(getData.getMobile());
				if(TextUtils.isEmpty(getData.getEmail())){
					emailAddr.setText("暂无");
				}else{
					emailAddr.setText(getData.getEmail());
				}
			}else{
				addOrDele.setVisibility(View.VISIBLE);
				addOrDele.setText("加为好友");
				addOrDele.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_msg_button:
			// Toggles the switch and stores or removes this userId, so the mute choice outlasts
			// the screen.
			if(userCloseMsg.isSwitchOpen()){
				userCloseMsg.closeSwitch();
				msgSharePres.removeGroupToSharedPreferences(userId);
			}else{
				userCloseMsg.openSwitch();
				msgSharePres.saveGroupToSharedPreferences(userId);
			}
			break;
		case R.id.personal_photo:
			//进入个人朋友圈界面
			if(userData == null){
				break;
			}
			Intent intent = new Intent();
			intent.setClass(this, UserCirclesActivity.class);
			intent.putExtra("user_id", userData.getId());
			intent.putExtra("user_name", userData.getNickname());
			startActivity(intent);
			break;
		case R.id.send_msg_btn:
			//进入会话界面
			if (ChatActivity.activityInstance != null) {
				ChatActivity.activityInstance.finish();
			}
			Intent chatTent = new Intent(this, ChatActivity.class);
			chatTent.putExtra("userId",userData.getIm_user_id());
			startActivity(chatTent);
			break;
		case R.id.add_or_delete:
			//添加/删除好友
			if(NetWorkUtils.isNetworkAvailable(this)){
				if (EMHelper.getInstance().getContactList().containsKey(userData.getIm_user_id())) {
					// 3: 警告样式的对话框
					new SweetAlertDialog(this, 3)
					.setTitleText("确认删除该好友吗？").setCancelText("取消")
					.setConfirmText("确定").showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog mDialog) {
							mDialog.dismissWithAnimation();
						}
					}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog mDialog) {
							// delete friend
							deleteContact(userData.getIm_user_id());
							mDialog.dismissWithAnimation();
						}
					}).show();
				}else{
					addFriends(userData.getIm_user_id());
				}
			}else{
				ShowToast.showShort(this, R.string.net_break);
			}
			break;
		case R.id.user_avatar_icon:
			// bigUrls is cleared first so the preview always receives a list with only this one
			// image, opened at index 0.
			if(userData!=null && userData.getBigPortraitfile()!=null && !TextUtils.isEmpty(userData.getBigPortraitfile())){
				bigUrls.clear();
				bigUrls.add(userData.getBigPortraitfile());
				Intent intent2 = new Intent(this,ScanPictureActivity.class);
				intent2.putExtra("image_urls", bigUrls);
				intent2.putExtra("image_index", 0);
				startActivity(intent2);
			}
			break;
		} 
	}

	/**
	 * 添加好友
	 * @param toAddUsername
	 */
	private void addFriends(final String toAddUsername){
		// The contact request runs on its own thread, and each outcome is posted back to the UI
		// thread to show a toast; any exception counts as a failed send.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addContact(toAddUsername, "加个俱乐部好友呗");
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast.showShort(mContext, "好友申请已发送成功");
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast.showShort(mContext, "好友申请发送失败");
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 删除联系人
	 * 
	 * @param tobeDeleteUser
	 */
	public void deleteContact(final String tobeDeleteUser) {
		// The dialog cannot be dismissed by an outside touch and stays up until the worker thread
		// reports success or failure.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在删除...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					// The server-side delete runs first; if it throws, the invitation messages,
					// the local user record and the in-memory list are all left unchanged.
					EMContactManager.getInstance().deleteContact(tobeDeleteUser);
					final InviteMessgeDao invitedao = new InviteMessgeDao(UserHomepagerActivity.this);
					invitedao.deleteMessage(tobeDeleteUser);
					final UserDao userdao = new UserDao(UserHomepagerActivity.this);
					userdao.deleteContact(tobeDeleteUser);
					// Removing the id from the shared contact list keeps later membership checks
					// in this and other screens consistent.
					EMHelper.getInstance().getContactList().remove(tobeDeleteUser);
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							// After a successful delete this screen and any open chat screen are
							// closed, since both relate to the removed friend.
							finish();
							if (ChatActivity.activityInstance != null) {
								ChatActivity.activityInstance.finish();
							}
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							// On failure the exception message is shown and the screen stays open.
							ShowToast.showShort(UserHomepagerActivity.this, e.getMessage());
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * The public method taking a View matches the signature Android needs for an XML onClick
	 * handler.
	 */
	public void onBack(View view){
		finish();
	}
	
	@Override
	public void onOverResult(String request, String result) {
		// The request string is ignored because this activity makes only one request; a null parse
		// leaves the page empty and userData null, so album and avatar clicks do nothing.
		userData = ResponseUtils.getUserDetail(this, result);
		if(userData!=null){
			showDetail(userData);
		}
	}
}
