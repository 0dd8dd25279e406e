/*
 * Shows and edits a group chat's details page, joining the chat SDK's local group with club
 * details fetched from the app server. onCreate looks up the group named by the "groupId" extra
 * and closes at once if it is not cached; otherwise it registers receivers for name or detail
 * changes and for picked addresses. onInit builds the pull-to-zoom layout and finds the views, and
 * onData reads owner status and the notice switch, then starts the server fetch. Most row click
 * listeners are attached only after that fetch succeeds, so until then only the notice switch and
 * send button react. The fetched details, clubId and the isOwner and isManager flags are shared by
 * every click branch.
 */
package com.telvetra.app.im.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.ui.EaseGroupRemoveListener;
import com.easemob.easeui.utils.CloseMsgGroupSps;
import com.easemob.easeui.widget.CircularImage;
import com.easemob.easeui.widget.EaseSwitchButton;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.im.domain.RobotUser;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.ActionSheet;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.ClubDetail;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.ui.QrCodeCardActivity;
import com.telvetra.app.qmotor.ui.TextViewShowActivity;
import com.telvetra.app.qmotor.ui.club.AllClubMembersActivity;
import com.telvetra.app.qmotor.ui.club.BMapActivity;
import com.telvetra.app.qmotor.ui.club.ClubActivitiesListActivity;
import com.telvetra.app.qmotor.ui.club.ClubCostActivity;
import com.telvetra.app.qmotor.ui.club.ClubManagersActivity;
import com.telvetra.app.qmotor.ui.club.LeverListActivity;
import com.telvetra.app.qmotor.ui.club.ModifyGroupNameActivity;
import com.telvetra.app.qmotor.ui.club.PhotoFilesActivity;
import com.telvetra.app.qmotor.ui.club.ScoreListActivity;
import com.telvetra.app.qmotor.ui.club.WriteGroupWordsActivity;
import com.telvetra.app.qmotor.ui.find.BMapAddressActivity;
import com.telvetra.app.widget.pulltozoomview.PullToZoomScrollViewEx;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 群聊天详情页
 **/
public class GroupDetailsActivity extends BaseFragmentActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

	/**
	 * Extra key under which clubId is handed to the activity-list and photo screens.
	 */
	public final static String CLUB_ACT_Id = "group_act_id";
	/**
	 * Extra key for the manager flag; it has the same value as the "is_group_manager" literal used
	 * by the managers, level and score branches.
	 */
	public final static String Is_CLUB_MANAGER = "is_group_manager";

	/**
	 * 底部弹出的操作选项：修改群头像、群名称
	 */
	private static final int sheetItems[] = { R.string.modify_group_avatar, R.string.modify_group_name };

	// 当前用户
	private boolean isOwner = false;
	/**
	 * Becomes true for the owner in onData, or when the server marks the user "y" in
	 * showClubDetailsView; nothing shown here sets it back to false.
	 */
	private boolean isManager = false;
	private String groupId;
	private String clubId;
	private EMGroup group;
	private GroupRemoveListener groupRemoveListener;
	private CloseMsgGroupSps msgSharePres;
	/**
	 * Map taken from EMHelper in setGroupAvatar, updated with this group's entry, then handed
	 * back.
	 */
	private Map<String, RobotUser> robotList;

	/**
	 * Static handle to the live screen, set only once the group exists and cleared in onDestroy.
	 */
	public static GroupDetailsActivity instance;
	private GroupBroadcastReceiver receiver = null;
	private AddressReceiver addrReceiver = null;
	/**
	 * Set only when a manager taps the address row. It is cleared on every tap and after one
	 * address broadcast is used, so only a pick started from this screen changes the club address.
	 */
	private boolean pickingAddress;

	private PullToZoomScrollViewEx scrollView;

	/** ————————————————头部———————————————— **/
	private CircularImage clubAvatar;
	private TextView groupName;

	/** ————————————————内容———————————————— **/
	private LinearLayout allMembers;

	private LinearLayout groupGongao;
	private LinearLayout groupRules;
	private LinearLayout groupPictures;
	private LinearLayout groupHuodong;

	private RelativeLayout groupLevel;
	private RelativeLayout groupScore;
	private RelativeLayout groupQrcode;
	private RelativeLayout groupManagers;
	private RelativeLayout groupIntroduce;
	private RelativeLayout groupData;
	private RelativeLayout userNick;
	private EaseSwitchButton groupCloseMsg;
	private RelativeLayout clearAllHistory;
	private RelativeLayout switchButton;
	private RelativeLayout groupAddress;
	private TextView clubAddress;
	private Button sendMessageButton;

	private ImagePicker imagePicker;
	/**
	 * Null until loadingClubDetail succeeds; the branches that read it are wired up only after it
	 * is set.
	 */
	private ClubDetail details = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		groupId = getIntent().getStringExtra("groupId");
		// Reads the SDK's local copy only; a group not yet cached locally gives null.
		group = EMGroupManager.getInstance().getGroup(groupId);
		if (group == null) {
			finish();
			// Returning here skips receiver registration, which is why onDestroy null-checks both
			// receivers.
			return;
		}
		instance = this;
		setContentView(R.layout.view_pull_to_zoom_copy);
		// 注册群信息修改的广播接收器
		IntentFilter intentFilter = new IntentFilter();
		receiver = new GroupBroadcastReceiver();
		intentFilter.addAction("ModifyGroupInfo");
		// Handled by GroupBroadcastReceiver, which either renames the header or reloads all
		// details.
		registerReceiver(receiver, intentFilter);

		// 注册修改地址广播
		IntentFilter addrFilter = new IntentFilter();
		addrReceiver = new AddressReceiver();
		addrFilter.addAction("SelectAddress");
		// Registered through the base-class helper rather than plain registerReceiver, unlike the
		// receiver above.
		registerNotExportedReceiver(addrReceiver, addrFilter);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onInit() {
		// Paired with the pop in onDestroy.
		ActivitiesManager.getInstance().push(this);
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.pullToZoomListViewEx);
		// Inflated with a null parent because PullToZoomScrollViewEx attaches each view itself;
		// this is what the InflateParams suppression covers.
		View headView = LayoutInflater.from(GroupDetailsActivity.this).inflate(R.layout.header_club_detail, null, false);
		View zoomView = LayoutInflater.from(GroupDetailsActivity.this).inflate(R.layout.zoom_tab_mine, null, false);
		View contentView = LayoutInflater.from(GroupDetailsActivity.this).inflate(R.layout.aty_club_details, null, false);
		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);
		// 获取头部内容布局
		InitHeadView(headView);
		// 获取内容主布局
		InitContentView(contentView);

		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		// Header height is width times 9/16, so a 1080 px screen gets a 607 px header (9 × 67.5 =
		// 607.5, truncated by the int cast).
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
		scrollView.setHeaderLayoutParams(localObject);
		// 初始化照片选择工具
		initDCIMPicker();
	}

	/**
	 * 获取头部内容布局
	 */
	private void InitHeadView(View mView) {
		// 获取头像和姓名
		clubAvatar = (CircularImage) mView.findViewById(R.id.club_defalut_avatar);
		groupName = (TextView) mView.findViewById(R.id.club_name);
	}

	/**
	 * 获取内容主布局
	 */
	private void InitContentView(View mView) {
		// 获取所有成员
		allMembers = (LinearLayout) mView.findViewById(R.id.club_mbers_btn);
		groupGongao = (LinearLayout) mView.findViewById(R.id.club_intros_btn);
		groupRules = (LinearLayout) mView.findViewById(R.id.club_artic_btn);
		groupPictures = (LinearLayout) mView.findViewById(R.id.club_pics_btn);
		groupHuodong = (LinearLayout) mView.findViewById(R.id.club_activity_btn);
		groupManagers = (RelativeLayout) mView.findViewById(R.id.club_managers_btn);
		groupScore = (RelativeLayout) mView.findViewById(R.id.club_scores_btn);
		groupLevel = (RelativeLayout) mView.findViewById(R.id.club_level_btn);
		groupQrcode = (RelativeLayout) mView.findViewById(R.id.club_zxing_btn);
		groupData = (RelativeLayout) mView.findViewById(R.id.club_datas_btn);
		userNick = (RelativeLayout) mView.findViewById(R.id.club_nick_btn);
		clearAllHistory = (RelativeLayout) mView.findViewById(R.id.club_clear_btn);
		groupIntroduce = (RelativeLayout) mView.findViewById(R.id.club_introduce_btn);
		groupAddress = (RelativeLayout) mView.findViewById(R.id.club_address_btn);
		clubAddress = (TextView) mView.findViewById(R.id.clubAddress);
		groupCloseMsg = (EaseSwitchButton) mView.findViewById(R.id.switch_msg_notice);
		switchButton = (RelativeLayout) mView.findViewById(R.id.switch_msg_button);
		switchButton.setOnClickListener(this);
		sendMessageButton = (Button) mView.findViewById(R.id.sendMessageButton);
		sendMessageButton.setOnClickListener(this);
	}

	/**
	 * 初始化图片选择器
	 */
	private void initDCIMPicker() {
		// The picker is reached through getInstance, so these settings apply to the shared picker
		// used by ImageGridActivity.
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true);
		imagePicker.setCrop(true);
		imagePicker.setSaveRectangle(true);
		// Single mode means onActivityResult only needs the first returned item.
		imagePicker.setMultiMode(false);
		// Both crop sides are 250 dp, giving a square box; at density 3.0 that is 750 × 750 px.
		int mAvatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
		int mAvatarRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
		imagePicker.setFocusHeight(mAvatarSize);
		imagePicker.setFocusWidth(mAvatarRadius);
	}

	/**
	 * 添加基本数据监听
	 */
	private void addMembersListener() {
		// Called on each successful detail load, including reloads from the broadcast; setting the
		// same listener again just replaces it.
		allMembers.setOnClickListener(this);
		groupManagers.setOnClickListener(this);
		groupScore.setOnClickListener(this);
		groupQrcode.setOnClickListener(this);

		groupRules.setOnClickListener(this);
		groupPictures.setOnClickListener(this);
		groupHuodong.setOnClickListener(this);

		groupData.setOnClickListener(this);
		userNick.setOnClickListener(this);
		clearAllHistory.setOnClickListener(this);
		groupLevel.setOnClickListener(this);

		groupGongao.setOnClickListener(this);
		groupIntroduce.setOnClickListener(this);
		groupAddress.setOnClickListener(this);
	}

	/**
	 * 添加群主功能监听
	 */
	private void addGroupOwnerListener() {
		// Only the owner can tap the avatar or name, which lead to the action sheet and the rename
		// screen.
		clubAvatar.setOnClickListener(this);
		groupName.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		msgSharePres = new CloseMsgGroupSps(this);
		groupName.setText(group.getGroupName());
		// The owner always counts as a manager; others can become managers later from the server's
		// flag.
		if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
			isOwner = true;
			isManager = true;
		}

		// The switch shown open means notices for this group are stored as closed.
		if (msgSharePres.isMsgNoticeClosed(groupId)) {
			groupCloseMsg.openSwitch();
		} else {
			groupCloseMsg.closeSwitch();
		}

		groupRemoveListener = new GroupRemoveListener();
		// Removed again in onDestroy so finished screens receive no group events.
		EMGroupManager.getInstance().addGroupChangeListener(groupRemoveListener);
		// Refreshes the SDK's local copy in the background; this screen's fields are not updated
		// from it.
		updateGroup();
		// 加载群数据
		loadingClubDetail();
	}

	@Override
	public void onClick(View v) {
		// One Intent serves whichever branch runs; each branch sets its own class and extras.
		Intent intent = new Intent();
		// Any other tap cancels a pending address pick, so a later address broadcast is ignored.
		pickingAddress = false;
		switch (v.getId()) {
		case R.id.club_name:
			intent.putExtra("Group_Id", groupId);
			// Safe to read details here because this listener is attached only from
			// showClubDetailsView, after details were loaded.
			intent.putExtra("OldName", this.details.getClubName());
			intent.setClass(this, ModifyGroupNameActivity.class);
			startActivity(intent);
			break;
		case R.id.club_mbers_btn: // 查看群成员
			intent.putExtra("Group_Id", groupId);
			intent.putExtra("Is_Manager", isManager);
			intent.putExtra("Is_Owner", isOwner);
			intent.setClass(this, AllClubMembersActivity.class);
			startActivity(intent);
			break;
		// Managers open the editor with ModifyType "announcement" and the current text; everyone
		// else gets a read-only text screen.
		case R.id.club_intros_btn:
			if (isManager) {
				intent.putExtra("ModifyType", "announcement");
				intent.putExtra("Group_Id", groupId);
				intent.putExtra("OldMsg", this.details.getGongao());
				intent.setClass(this, WriteGroupWordsActivity.class);
			} else {
				intent.putExtra(TextViewShowActivity.TEXT_TITLE, "公告");
				intent.putExtra(TextViewShowActivity.TEXT_CONTENT, this.details.getGongao());
				intent.setClass(this, TextViewShowActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.club_activity_btn: // 群活动列表
			intent.putExtra(CLUB_ACT_Id, clubId);
			intent.putExtra(Is_CLUB_MANAGER, isManager);
			intent.setClass(this, ClubActivitiesListActivity.class);
			startActivity(intent);
			break;
		case R.id.club_artic_btn:
			if (isManager) {
				intent.putExtra("ModifyType", "rule");
				intent.putExtra("Group_Id", groupId);
				intent.putExtra("OldMsg", this.details.getRule());
				intent.setClass(this, WriteGroupWordsActivity.class);
			} else {
				intent.putExtra(TextViewShowActivity.TEXT_TITLE, "章程");
				intent.putExtra(TextViewShowActivity.TEXT_CONTENT, this.details.getRule());
				intent.setClass(this, TextViewShowActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.club_pics_btn: // 群图片
			intent.putExtra(CLUB_ACT_Id, clubId);
			intent.putExtra(Is_CLUB_MANAGER, isManager);
			intent.setClass(this, PhotoFilesActivity.class);
			startActivity(intent);
			break;
		case R.id.club_managers_btn: // 群管理员
			intent.putExtra("Group_Id", groupId);
			// Passes isOwner, not isManager, under the manager key, so only the owner gets edit
			// rights on the managers screen.
			intent.putExtra("is_group_manager", isOwner);
			intent.setClass(this, ClubManagersActivity.class);
			startActivity(intent);
			break;
		case R.id.club_level_btn:
			intent.putExtra("Group_Id", groupId);
			intent.putExtra("is_group_manager", isManager);
			intent.setClass(this, LeverListActivity.class);
			startActivity(intent);
			break;
		case R.id.club_scores_btn: // 查看群积分
			intent.putExtra("Group_Id", groupId);
			intent.putExtra("is_group_manager", isManager);
			intent.setClass(this, ScoreListActivity.class);
			startActivity(intent);
			break;
		case R.id.club_zxing_btn: // 查看群二维码
			intent.putExtra("qr_code_type", "group");
			intent.putExtra("GroupId", groupId);
			intent.setClass(this, QrCodeCardActivity.class);
			startActivity(intent);
			break;
		case R.id.club_introduce_btn:
			if (isManager) {
				intent.putExtra("ModifyType", "introduce");
				intent.putExtra("Group_Id", groupId);
				intent.putExtra("OldMsg", this.details.getIntroduce());
				intent.setClass(this, WriteGroupWordsActivity.class);
			} else {
				intent.putExtra(TextViewShowActivity.TEXT_TITLE, "俱乐部介绍");
				intent.putExtra(TextViewShowActivity.TEXT_CONTENT, this.details.getIntroduce());
				intent.setClass(this, TextViewShowActivity.class);
			}
			startActivity(intent);
			break;
		// Managers open the map picker and wait for the address broadcast; others see the stored
		// address on a map, but only once details have loaded.
		case R.id.club_address_btn:
			if (isManager) {
				pickingAddress = true;
				startActivity(BMapActivity.class);
			} else {
				if (details != null) {
					Intent i = new Intent(this, BMapAddressActivity.class);
					BMapAddress addressBean = new BMapAddress();
					addressBean.setBMapAdress(details.getAddress());
					addressBean.setLat(details.getLat());
					addressBean.setLng(details.getLng());
					i.putExtra("address_bean", addressBean);
					startActivity(i);
				}
			}
			break;
		// The tap toggles the switch and keeps the stored group list in step: opening saves
		// groupId, closing removes it.
		case R.id.switch_msg_button:
			if (groupCloseMsg.isSwitchOpen()) {
				groupCloseMsg.closeSwitch();
				msgSharePres.removeGroupToSharedPreferences(groupId);
			} else {
				groupCloseMsg.openSwitch();
				msgSharePres.saveGroupToSharedPreferences(groupId);
			}
			break;
		case R.id.club_datas_btn: // 群账目
			intent.putExtra(ClubCostActivity.COSTLIST_ID, clubId);
			intent.putExtra(ClubCostActivity.IS_MANAGER, isManager);
			intent.putExtra(ClubCostActivity.CLUBORACT, "club");
			intent.setClass(this, ClubCostActivity.class);
			startActivity(intent);
			break;
		case R.id.club_nick_btn: // 群昵称
			intent.putExtra("Group_Id", groupId);
			intent.putExtra("ModifyType", "nick");
			intent.putExtra("OldMsg", "");
			intent.setClass(this, WriteGroupWordsActivity.class);
			startActivity(intent);
			break;
		case R.id.club_clear_btn: // 清空群聊天记录
			// Nothing is cleared unless the confirm button is pressed; cancel just dismisses.
			new SweetAlertDialog(this, 3).setTitleText("确认清空此群的所有聊天记录吗？").setCancelText("取消").setConfirmText("确定").showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog mDialog) {
							mDialog.dismissWithAnimation();
						}
					}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog mDialog) {
							clearGroupHistory();
							mDialog.dismissWithAnimation();
						}
					}).show();
			break;
		case R.id.sendMessageButton:
			// With ChatActivity.activityInstance set, this screen only finishes; otherwise it
			// opens the group chat with chatType 2 and groupId as userId.
			if (ChatActivity.activityInstance != null) {
				finish();
			} else {
				Intent chatIn = new Intent(this, ChatActivity.class);
				chatIn.putExtra("chatType", 2);
				chatIn.putExtra("userId", groupId);
				startActivity(chatIn);
			}
			break;

		case R.id.club_defalut_avatar: // 选择上传头像
			// The chosen item's string id comes back through onSheetClick.
			AppUtils.showActionSheet(GroupDetailsActivity.this, sheetItems, GroupDetailsActivity.this);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新此群
	 */
	protected void updateGroup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Runs off the main thread because getGroupFromServer makes a network call;
					// the result replaces the local copy.
					EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
					// 更新本地数据
					EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
					runOnUiThread(new Runnable() {
						public void run() {
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();

	}

	/**
	 * 获取俱乐部详情
	 */
	private void loadingClubDetail() {
		// Without network only a toast is shown and details stay as they were.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());
			map.put("huanxin_id", groupId);
			// last_visity_time is always sent empty.
			map.put("last_visity_time", "");
			String requestApi = ParamsUtils.buildParams("app/group/get_user_group_info/", map);
			AsyncHttpUtils.getInstance(GroupDetailsActivity.this);
			// parseResponse returns null, so the typed JSONObject passed to these callbacks is
			// always null and the raw responseString is parsed instead.
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, JSONObject errorResponse) {
					ShowToast.showShort(mContext, "获取俱乐部信息失败,请稍后再试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString, JSONObject errorResponse) {
					// ResponseUtils turns the raw text into a ClubDetail; on null the view is left
					// untouched.
					details = ResponseUtils.getClubDetails(mContext, responseString);
					if (details != null) {
						showClubDetailsView(details);
					}
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * 显示俱乐部详情
	 * 
	 * @param details
	 */
	protected void showClubDetailsView(ClubDetail details) {
		// Row taps are enabled here, after details exist, since many branches read details or
		// clubId.
		addMembersListener();
		if (isOwner) {
			addGroupOwnerListener();
		}
		// Only raises the flag; a "y" from any earlier load keeps manager rights while this screen
		// lives.
		if ("y".equals(details.getIsManager())) {
			isManager = true;
		}
		// clubId differs from the chat groupId and is what the activity, photo and cost screens
		// and the avatar upload use.
		clubId = details.getClubId();
		setGroupAvatar(details.getClubAvatar());
		clubAddress.setText(details.getAddress());
	}

	/**
	 * 清空此群的聊天记录
	 */
	private void clearGroupHistory() {
		// Clears the conversation stored under the group's id.
		EMChatManager.getInstance().clearConversation(group.getGroupId());
		ShowToast.showShort(this, "已清空");
	}

	/**
	 * 从服务器删除我自己
	 */
	private void exitGropFromSevers(String memberName) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			List<String> deleteStr = new ArrayList<String>();
			deleteStr.add(memberName);
			HashMap<String, Object> sendMap = new HashMap<String, Object>();
			sendMap.put("token", mSpUtil.getToken());
			sendMap.put("huanxin_id", groupId);
			// The members list holds just the one given name, sent as an array.
			sendMap.put("members", deleteStr.toArray());
			String requestApi = ParamsUtils.buildParams("app/group/delete_groupusers_server_easemob/", sendMap);
			AsyncHttpUtils.getInstance(GroupDetailsActivity.this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, JSONObject errorResponse) {
					ShowToast.showShort(mContext, "退出俱乐部失败,请稍后再试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString, JSONObject errorResponse) {
					// When ResponseUtils.isOperationErr returns true, the result is set and both
					// this screen and any open chat screen close.
					if (ResponseUtils.isOperationErr(mContext, responseString)) {
						setResult(RESULT_OK);
						finish();
						if (ChatActivity.activityInstance != null)
							ChatActivity.activityInstance.finish();
					}
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * 从服务器解散此群
	 */
	private void deleteGropFromSevers() {
		// Same request pattern as exitGropFromSevers but without a member list, so the whole group
		// is targeted.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> sendMap = new HashMap<String, Object>();
			sendMap.put("token", mSpUtil.getToken());
			sendMap.put("huanxin_id", groupId);
			String requestApi = ParamsUtils.buildParams("app/group/delete_group_server_easemob/", sendMap);
			AsyncHttpUtils.getInstance(GroupDetailsActivity.this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, JSONObject errorResponse) {
					ShowToast.showShort(mContext, "解散俱乐部失败,请稍后再试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString, JSONObject errorResponse) {
					if (ResponseUtils.isOperationErr(mContext, responseString)) {
						setResult(RESULT_OK);
						finish();
						if (ChatActivity.activityInstance != null)
							ChatActivity.activityInstance.finish();
					}
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}

	}

	/**
	 * 底部弹出操作选择：修改群头像、群名称
	 */
	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		// stringId is the string resource from sheetItems that was tapped, not a position.
		switch (stringId) {
		case R.string.modify_group_avatar:
			// 调取系统相册
			Intent intent = new Intent(this, ImageGridActivity.class);
			// Request code 264 is the one onActivityResult checks before reading the picked
			// images.
			startActivityForResult(intent, 264);
			break;
		case R.string.modify_group_name:
			Intent name = new Intent(this, ModifyGroupNameActivity.class);
			name.putExtra("Group_Id", groupId);
			// details is set here, because the sheet is only reachable from the avatar listener
			// added after the load.
			name.putExtra("OldName", details.getClubName());
			startActivity(name);
			break;

		default:
			break;
		}
	}

	/**
	 * 返回的回掉
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes and non-null data are required; a cancelled pick or another request is
		// ignored.
		if (resultCode == 1004 && data != null && requestCode == 264) {
			ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
			if (images != null && images.size() > 0) {
				// Only the first path is used, which fits the picker's single mode.
				upLoadUserHeadIcon(images.get(0).path);
			}
		}
	}

	/**
	 * 上传头像
	 * 
	 * @param headFile
	 */
	private void upLoadUserHeadIcon(String headFile) {
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			ShowToast.showShort(this, R.string.net_break);
		} else {
			// The progress dialog is hidden in both onFailure and onSuccess.
			showSweetProgress("正在上传头像,请稍后", false);
			try {
				RequestParams params = new RequestParams();
				params.put("token", mSpUtil.getToken());
				// The server is given clubId, not the chat groupId.
				params.put("group_id", clubId);
				File file = new File(headFile);
				// A missing or empty file is left out, but the request is still posted without it.
				if (file.exists() && file.length() > 0)
					params.put("uploadfile", file);
				AsyncHttpUtils.getInstance(GroupDetailsActivity.this);
				AsyncHttpUtils.post("app/group/uploadGrouppic", params, new BaseJsonHttpResponseHandler<JSONObject>() {
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, JSONObject errorResponse) {
						hidingSweetProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString, JSONObject errorResponse) {
						hidingSweetProgress();
						try {
							// The body is read as JSON with errcode and errdesc; errcode 0 means
							// data.url holds the new avatar, any other code shows errdesc.
							JSONObject resultAllata = new JSONObject(responseString.toString());
							int errcode = resultAllata.getInt("errcode");
							String errdesc = resultAllata.getString("errdesc");
							if (errcode == 0) {
								JSONObject urlJson = resultAllata.getJSONObject("data");
								setGroupAvatar(urlJson.getString("url"));
							} else {
								ShowToast.showShort(mContext, errdesc);
							}
						} catch (Exception e) {
						}
					}

					@Override
					protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						return null;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置群头像
	 * 
	 * @param avatar
	 */
	private void setGroupAvatar(String avatar) {
		// Glide shows the default group icon as placeholder, including when avatar is empty.
		Glide.with(this).load(avatar).dontAnimate().placeholder(R.drawable.ease_defalut_group_icon).into(clubAvatar);
		// An empty URL only changes the image; the stored entry is kept.
		if (!TextUtils.isEmpty(avatar)) {
			robotList = EMHelper.getInstance().getRobotList();
			if (robotList == null) {
				robotList = new HashMap<String, RobotUser>();
			}
			// 重新保存
			RobotUser robot = new RobotUser(groupId);
			robot.setAvatar(avatar);
			robot.setNick(groupName.getText().toString());
			robotList.put(groupId, robot);
			EMHelper.getInstance().setRobotList(robotList);
			EMHelper.getInstance().saveStangerList(robot);
		}
	}

	/**
	 * 添加群成员
	 * 
	 * @param newmembers
	 */
	private void addMembersToGroup(final String[] newmembers) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The owner adds members directly; anyone else can only send invitations.
					if (EMChatManager.getInstance().getCurrentUser().equals(group.getOwner())) {
						EMGroupManager.getInstance().addUsersToGroup(groupId, newmembers);
					} else {
						EMGroupManager.getInstance().inviteUser(groupId, newmembers, null);
					}
					runOnUiThread(new Runnable() {
						public void run() {
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast.showShort(mContext, com.easemob.easeui.R.string.Add_group_members_fail);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 删除群成员
	 * 
	 * @param username
	 */
	protected void deleteMembersFromGroup(final String username) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Runs on a worker thread because removeUserFromGroup is a blocking SDK call.
					EMGroupManager.getInstance().removeUserFromGroup(groupId, username);
					runOnUiThread(new Runnable() {
						public void run() {
						}
					});

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {

						}
					});
				}
			}
		}).start();
	}

	/**
	 * Both back paths report RESULT_OK to the caller.
	 */
	public void onBack(View view) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	// 监听群信息变化的 广播
	private class GroupBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A non-empty "ModifyName" only renames the header; any other broadcast reloads all
			// club details.
			String title = intent.getStringExtra("ModifyName");
			if (TextUtils.isEmpty(title)) {
				loadingClubDetail();
			} else {
				groupName.setText(title);
			}
		}
	}

	// 监听选择地址返回地址广播
	private class AddressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The action is checked even though the filter holds only "SelectAddress".
			if (intent.getAction().equals("SelectAddress")) {
				BMapAddress selectAdress = (BMapAddress) intent.getSerializableExtra("BMapAddress");
				// only the pick this screen asked for (a route stop picked further on is not the club's address)
				if (selectAdress != null && pickingAddress) {
					// Cleared first so a second broadcast from the same pick is ignored.
					pickingAddress = false;
					upClubAddressInfos(selectAdress);
					// The new address shows at once, whatever the server returns.
					clubAddress.setText(selectAdress.getBMapAdress());
				}
			}

		}
	}

	/**
	 * 群状态监听
	 */
	private class GroupRemoveListener extends EaseGroupRemoveListener {

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			// The SDK reports events for every group, so only this screen's groupId closes it.
			if (GroupDetailsActivity.this.groupId.equals(groupId))
				finish();
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			if (GroupDetailsActivity.this.groupId.equals(groupId))
				finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the static handle does not outlive the screen.
		instance = null;
		ActivitiesManager.getInstance().pop(this);
		// 群不存在时 onCreate 提前结束，接收器未注册
		if (receiver != null)
			unregisterReceiver(receiver);
		if (addrReceiver != null)
			unregisterReceiver(addrReceiver);

		// Null when onCreate ended early, since onData then never ran.
		if (groupRemoveListener != null) {
			// 注销群状态监听
			EMGroupManager.getInstance().removeGroupChangeListener(groupRemoveListener);
		}
	}

	/**
	 * 修改群名称
	 * 
	 * @param groupName
	 */
	private void modifyHxGroupName(final String groupName) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Renames the group in the chat SDK only; the server's club name is not sent
					// here.
					EMGroupManager.getInstance().changeGroupName(groupId, groupName);
					runOnUiThread(new Runnable() {
						public void run() {
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 退出群
	 * 
	 * */
	private void exitGrop() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Blocking SDK call; on success the UI thread reports RESULT_OK and closes
					// this screen and any open chat screen, on failure it shows a toast.
					EMGroupManager.getInstance().exitFromGroup(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							setResult(RESULT_OK);
							finish();
							if (ChatActivity.activityInstance != null)
								ChatActivity.activityInstance.finish();
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast.showShort(mContext, com.easemob.easeui.R.string.Exit_the_group_chat_failure);
						}
					});
				}
			}
		}).start();

	}

	/**
	 * 解散群
	 * */
	private void deleteGrop() {
		new Thread(new Runnable() {

			public void run() {
				try {
					// Same flow as exitGrop, but the SDK call also deletes the group.
					EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							setResult(RESULT_OK);
							finish();
							if (ChatActivity.activityInstance != null)
								ChatActivity.activityInstance.finish();
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast.showShort(mContext, com.easemob.easeui.R.string.Dissolve_group_chat_tofail);
						}
					});
				}
			}
		}).start();

	}

	/**
	 * 修改地址
	 * 
	 * @param selectAdress
	 *            地址
	 */
	private void upClubAddressInfos(BMapAddress selectAdress) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());
			map.put("huanxin_id", groupId);
			// Sends latitude, longitude and text address together; a failed request is silent and
			// only a true isOperationErr result shows the toast.
			map.put("latitude", selectAdress.getLat());
			map.put("longitude", selectAdress.getLng());
			map.put("address", selectAdress.getBMapAdress());

			String requestApi = ParamsUtils.buildParams("app/group/save_clubs_nearby/", map);
			AsyncHttpUtils.getInstance(GroupDetailsActivity.this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, JSONObject errorResponse) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String reslut, JSONObject errorResponse) {
					if (ResponseUtils.isOperationErr(mContext, reslut)) {
						ShowToast.showShort(mContext, "俱乐部位置已更新");
					}
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

}
