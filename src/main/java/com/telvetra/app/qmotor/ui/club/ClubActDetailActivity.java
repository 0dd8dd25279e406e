/*
 * Shows one club activity from a summary passed in the intent, then loads full details through a
 * cached GET. The screen closes if the summary is missing. When the details arrive,
 * showDetailsView records whether the user has applied, sets the location-sharing switch from the
 * user's member entry and wires the click listeners. Until then the buttons do nothing. Applying,
 * or viewing the route, votes, sign-ins, costs or location sharing, all depend on isApplay.
 * Sharing flips the switch, the preference and MyLocationService at once, sends the choice to the
 * server, and revertShareLocation undoes it if the request fails. A successful application
 * broadcasts a refresh and reloads the details.
 */
package com.telvetra.app.qmotor.ui.club;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.EaseSwitchButton;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.MyLocationService;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.ClubActDetails;
import com.telvetra.app.qmotor.modle.get.ClubActMembers;
import com.telvetra.app.qmotor.modle.get.ClubActivitiesList;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.modle.send.TokenBean;
import com.telvetra.app.qmotor.ui.QrCodeCardActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 俱乐部活动详情界面
 * 
 */
public class ClubActDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener {
	/**
	 * The activity summary from the "ACTIVITY_ID" extra. It supplies the header texts and the
	 * activity id for every request.
	 */
	private ClubActivitiesList actListData = null;

	/**
	 * Full details from the server. It stays null until onOverResult parses a response, and every
	 * member-related action reads it.
	 */
	private ClubActDetails getDetails;
	private ImageView act_bg_img;
	private TextView act_title, act_time_info, act_distance, act_desc,
			act_apply_msg, money_msg;
	private LinearLayout apply_msg_btn, plan_btn, toupiao_btn;
	private RelativeLayout qr_code_btn, sign_int_btn, money_btn,
			act_members_loc;
	private Button apply_btn;

	/**
	 * Holds the activity id and token set in onData. It is reused for each detail request built in
	 * refreshUI.
	 */
	private TokenBean sendInfo = new TokenBean();
	private boolean isManager = false;
	/**
	 * True once the details report getIsMember() == 1. It gates every member-only action in
	 * onClick.
	 */
	private boolean isApplay = false;

	private String groud_id = "";

	private EaseSwitchButton share_loc_btn;// 允许其他人获取自己的地址按钮
	private UserInfo userinfo = null;// 用户信息
	/**
	 * Holds "yes" or "no", mirrors the sharing switch, and is sent to the server as open_address
	 * exactly as held.
	 */
	private String isOpenAddress = "no";

	/**
	 * Preferences named "location_service". They store whether the location service should be on.
	 */
	private SharePreferenceUtil locationSpUtil;

	/**
	 * Refilled by getMembers before each visit to the members' location screen.
	 */
	private List<ClubActMembers> members = new ArrayList<ClubActMembers>();// 报名的成员列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actListData = (ClubActivitiesList) getIntent().getSerializableExtra(
				"ACTIVITY_ID");
		groud_id = getIntent().getStringExtra("HX_ID");// 环信IDs
		isManager = getIntent().getBooleanExtra("IS_MANAGER", false);

		// The "location_service" store is opened here and read back by setIsOpenService calls in
		// this class.
		locationSpUtil = new SharePreferenceUtil(this, "location_service");

		if (actListData == null) {
			finish();
		}
		setContentView(R.layout.aty_club_act_details);
	}

	@Override
	protected void onInit() {

		act_bg_img = (ImageView) findViewById(R.id.club_bg_img);
		act_distance = (TextView) findViewById(R.id.club_act_distance);
		act_time_info = (TextView) findViewById(R.id.club_time_info);

		act_title = (TextView) findViewById(R.id.act_detail_title);
		act_desc = (TextView) findViewById(R.id.act_detail_desc);

		act_apply_msg = (TextView) findViewById(R.id.apply_act_msg);
		money_msg = (TextView) findViewById(R.id.apply_money_msg);

		apply_msg_btn = (LinearLayout) findViewById(R.id.act_applay_msg_btn);// 报名
		plan_btn = (LinearLayout) findViewById(R.id.act_plan_detail);// 行程

		qr_code_btn = (RelativeLayout) findViewById(R.id.act_qr_code);// 二维码按钮
		toupiao_btn = (LinearLayout) findViewById(R.id.act_toupiao_btn);// 投票
		sign_int_btn = (RelativeLayout) findViewById(R.id.act_qr_sign_in);// 签到
		money_btn = (RelativeLayout) findViewById(R.id.act_money_btn);// 费用记录
		act_members_loc = (RelativeLayout) findViewById(R.id.act_members_loc);// 查看其他成员位置按钮

		apply_btn = (Button) findViewById(R.id.act_applay_btn);
		share_loc_btn = (EaseSwitchButton) findViewById(R.id.switch_share_loc);
		// The switch starts off. showDetailsView turns it on only if this user's member entry says
		// "yes".
		share_loc_btn.closeSwitch();

	}

	@Override
	protected void onData() {

		// Header values come from the passed summary, so they show before the detail request
		// returns.
		Glide.with(this).load(actListData.getPicture()).dontAnimate()
				.placeholder(R.drawable.load_null_err).into(act_bg_img);// 显示封面

		userinfo = CustomerUtil.getUserInfo(this);// 用户信息

		act_title.setText(actListData.getActName());
		act_time_info.setText(TimeMangerUtil.getDateFromTime(actListData
				.getStartTime()) + "    共" + actListData.getDuration());

		act_distance.setText("全程" + actListData.getDistance() + "km");

		act_apply_msg
				.setText("报名(" + actListData.getApplyNum() + "/"
						+ actListData.getMaxLimit() + ")");

		sendInfo.setDataId(actListData.getActivityId());
		// The id and token must be set before refreshUI builds the request URL.
		sendInfo.setToken(mSpUtil.getToken());

		refreshUI();

	}

	private void refreshUI() {
		// The URL is built from sendInfo. The response arrives in onOverResult through the
		// LoadOverListener this activity implements.
		String requestApi = ParamsUtils.getResponseStr(
				"app/group/get_activity_detail/", sendInfo);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	/**
	 * 显示活动详情视图
	 * 
	 */
	protected void showDetailsView() {// 显示活动详情

		act_desc.setText(getDetails.getActDesc());

		money_msg.setText("共记录" + getDetails.getCostNum() + "项,总费用"
				+ getDetails.getCostSum() + "元");

		// Only non-members get a click listener on the apply button. For members it shows "已报名"
		// and does nothing when pressed.
		if (getDetails.getIsMember() == 1) {
			isApplay = true;
			apply_btn.setText("已报名");
		} else {
			isApplay = false;
			apply_btn.setOnClickListener(this);
		}

		if(isApplay){
			// Finds this user's own member entry. If its open_address is "yes", the local state
			// and the switch are turned on. The loop stops at the first match.
			for (int i = 0; i < getDetails.getMembers().size(); i++) {
				if (userinfo.getUserId().equals(getDetails.getMembers().get(i).getId())) {
					if (getDetails.getMembers().get(i).getOpen_address().equals("yes")) {
						isOpenAddress = "yes";
						share_loc_btn.openSwitch();
					}
					break;
				}
			}
		}

		// Listeners are attached only after details load, so no action can read a null getDetails.
		// Each refresh attaches them again.
		qr_code_btn.setOnClickListener(this);

		apply_msg_btn.setOnClickListener(this);
		toupiao_btn.setOnClickListener(this);
		plan_btn.setOnClickListener(this);
		sign_int_btn.setOnClickListener(this);
		money_btn.setOnClickListener(this);
		act_members_loc.setOnClickListener(this);
		share_loc_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {

		case R.id.act_applay_btn: // 报名

			applayAct();
			break;
		case R.id.act_applay_msg_btn: // 参加成员

			intent.putExtra("act_members", (Serializable) getDetails
					.getMembers());
			intent.setClass(this, ActMembersActivity.class);
			startActivity(intent);

			break;
		case R.id.act_plan_detail: // 活动行程

			if (isApplay) {// 已报名，才能看该信息

				intent.putExtra("ACTIVITY_ID", actListData.getActivityId());
				intent.putExtra("IS_MANAGER", isManager);
				intent.setClass(this, ClubRouteArragement.class);
				startActivity(intent);
			} else {
				ShowToast.showShort(this, "你还未报名该活动");
			}

			break;
		case R.id.act_toupiao_btn: // 活动投票

			if (isApplay) {// 已报名，才能看该信息

				intent.putExtra("ACTIVITY_ID", actListData.getActivityId());
				intent.putExtra("IS_MANAGER", isManager);
				intent.setClass(this, VoteListActivity.class);
				startActivity(intent);
			} else {
				ShowToast.showShort(this, "你还未报名该活动");
			}

			break;

		// The switch flips locally and its state is saved to the "location_service" preferences.
		// MyLocationService is then sent location_operate 0 when closing or 1 when opening, and
		// the new value goes to the server. If the server does not store it, the switch, the
		// preference and the service are set back.
		case R.id.switch_share_loc:// 开放自己的地址，供其他人查看
			if (isApplay) {
				if (share_loc_btn.isSwitchOpen()) {
					share_loc_btn.closeSwitch();
					isOpenAddress = "no";
					locationSpUtil.setIsOpenService(false);

					Intent service = new Intent(this, MyLocationService.class);
					service.putExtra("location_operate", 0);
					startService(service);

				} else {
					share_loc_btn.openSwitch();
					isOpenAddress = "yes";
					locationSpUtil.setIsOpenService(true);
					Intent service = new Intent(this, MyLocationService.class);
					service.putExtra("location_operate", 1);
					startService(service);
				}
				// shareLocation reads isOpenAddress, so it must run after the flip above.
				shareLocation();
			} else {
				ShowToast.showShort(this, "你还未报名该活动");
			}
			break;
		case R.id.act_members_loc:// 查看其他成员位置

			// The list is rebuilt before it is passed, so it reflects this moment's toggle state.
			getMembers();

			intent.putExtra("members_loc", (Serializable) members);
			intent.setClass(this, MembersLocationActivity.class);
			startActivity(intent);

			break;
		case R.id.act_qr_code: // 二维码图标

			intent.putExtra("qr_code_type", "activity");
			intent.putExtra("ActivityId", actListData.getActivityId());
			intent.putExtra("HX_Id", groud_id);
			intent.setClass(this, QrCodeCardActivity.class);
			startActivity(intent);

			break;

		case R.id.act_qr_sign_in: // 签到信息
			if (isApplay) {// 已经报名，才能进行成员的查看

				intent.putExtra("ACTIVITY_ID", actListData.getActivityId());
				intent.putExtra("IS_MANAGER", isManager);
				intent.setClass(this, SignInListActivity.class);
				startActivity(intent);

			} else {
				ShowToast.showShort(this, "你还未报名该活动");
			}

			break;
		case R.id.act_money_btn: // 费用记录

			if (isApplay) {
				intent.putExtra(ClubCostActivity.COSTLIST_ID,
						actListData.getActivityId());// 活动内容
				intent.putExtra(ClubCostActivity.IS_MANAGER, isManager);
				intent.putExtra(ClubCostActivity.CLUBORACT,
						"activity");
				intent.setClass(this, ClubCostActivity.class);
				startActivity(intent);
			} else {
				ShowToast.showShort(this, "你还未报名该活动");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 获取活动的成员
	 * 
	 */
	private void getMembers() {

		// Other members are included when their server entry says "yes". This user is included
		// based on the local isOpenAddress instead, because the loaded entry may predate a toggle.
		// Example: the server said "no" for this user, who then switched sharing on; this user is
		// now included.
		members.clear();
		for (int i = 0; i < getDetails.getMembers().size(); i++) {
			if (!userinfo.getUserId().equals(getDetails.getMembers().get(i).getId())) {// 判断不是自己
				if (getDetails.getMembers().get(i).getOpen_address().equals("yes")) {
					//将允许打开地址的成员放入
					members.add(getDetails.getMembers().get(i));
				}
			} else {
				if (isOpenAddress.equals("yes")) {// 允许查看自己位置的成员
					members.add(getDetails.getMembers().get(i));
				}
			}

		}

	}

	/**
	 * 允许或者不允许其他人查看自己地址
	 * 
	 */
	private void shareLocation() {
		if (NetWorkUtils.isNetworkAvailable(this)) {

			HashMap<String, Object> applayMap = new HashMap<String, Object>();
			applayMap.put("token", mSpUtil.getToken());
			applayMap.put("activity_id", actListData.getActivityId());
			applayMap.put("open_address", isOpenAddress);
			// The value sent is captured so the callback can tell whether the user has toggled
			// again since this request.
			final String requested = isOpenAddress;
			String requestApi = ParamsUtils.buildParams(
					"app/group/set_open_address/", applayMap);

			// 响应返回结果
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						protected JSONObject parseResponse(
								String rawJsonData, boolean isFailure)
								throws Throwable {
							// The parsed object is unused; both callbacks work from the raw JSON
							// text.
							return null;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							// isOperationErr returning true means the server accepted the change,
							// as in applayAct, where true leads to applaySuccess. A false result
							// rolls the toggle back.
							if (!ResponseUtils.isOperationErr(mContext,
									rawJsonResponse)) {
								revertShareLocation(requested);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject errorResponse) {
							ShowToast.showShort(ClubActDetailActivity.this, R.string.net_break);
							revertShareLocation(requested);
						}
					});

		} else {
			ShowToast.showShort(this, R.string.net_break);
			// Offline, the current value is the requested one, so the rollback always goes ahead.
			revertShareLocation(isOpenAddress);
		}
	}

	private void revertShareLocation(String requested) {
		// A late response for an older toggle is ignored. Example: the user turns sharing on
		// ("yes"), then off ("no"), and the first request fails; "yes" differs from "no", so
		// nothing is undone.
		if (!requested.equals(isOpenAddress)) {
			return;
		}
		// Restores the opposite of the failed request. Example: requested "yes" gives open false,
		// so the field becomes "no", the switch closes, the preference is set to false and the
		// service gets location_operate 0.
		boolean open = !"yes".equals(requested);
		isOpenAddress = open ? "yes" : "no";
		if (open) {
			share_loc_btn.openSwitch();
		} else {
			share_loc_btn.closeSwitch();
		}
		locationSpUtil.setIsOpenService(open);
		Intent service = new Intent(this, MyLocationService.class);
		service.putExtra("location_operate", open ? 1 : 0);
		startService(service);
	}

	/**
	 * 活动报名
	 * 
	 */
	private void applayAct() {
		if (NetWorkUtils.isNetworkAvailable(this)) {

			showLoading();
			HashMap<String, Object> applayMap = new HashMap<String, Object>();
			applayMap.put("token", mSpUtil.getToken());
			applayMap.put("activity_id", actListData.getActivityId());
			applayMap.put("huanxin_id", groud_id);
			String requestApi = ParamsUtils.buildParams(
					"app/group/apply_activity/", applayMap);

			// 响应返回结果
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						protected JSONObject parseResponse(
								String rawJsonData, boolean isFailure)
								throws Throwable {
							return null;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {

							// The loading indicator is hidden on both success and failure. A
							// network failure shows no message.
							hideLoading();

							if (ResponseUtils.isOperationErr(mContext,
									rawJsonResponse)) {
								applaySuccess();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String responseString,
								JSONObject errorResponse) {
							hideLoading();

						}
					});

		} else {
			ShowToast.showShort(this, R.string.net_break);
		}

	}

	@SuppressLint("NewApi")
	private void applaySuccess() {
		// The "ClubActListActivity" broadcast lets listeners for that action refresh after the
		// application.
		Intent intent = new Intent("ClubActListActivity");
		sendBroadcast(intent);

		ShowToast.showShort(this, "报名成功");

		// Increments the count shown from the passed summary. Example: apply number "4" with a
		// limit of 10 shows "报名(5/10)". Integer.parseInt throws if the text is not a number.
		int applayNum = Integer.parseInt(actListData.getApplyNum()) + 1;
		act_apply_msg.setText("报名(" + applayNum + "/" + actListData.getMaxLimit() + ")");

		apply_btn.setEnabled(false);
		apply_btn.setText("已报名");
		// Reloading the details sets isApplay through getIsMember and attaches the member-only
		// listeners.
		refreshUI();
	}

	@Override
	public void onOverResult(String request, String result) {

		// An unparseable response gives null. The screen then keeps its header data and its
		// buttons stay without listeners.
		getDetails = ResponseUtils.getActDetails(this, result);
		if (getDetails != null) {
			showDetailsView();
		}
	}

	/**
	 * Closes the screen. The View parameter lets it serve as a click handler.
	 */
	public void finish(View view) {

		finish();

	}
}
