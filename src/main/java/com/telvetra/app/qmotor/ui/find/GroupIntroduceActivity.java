/*
 * Shows a club's profile for the group id passed in the launching intent, and lets the user open
 * related screens or apply to join. onData requests the group detail through AsyncCacheHttpForGet,
 * with this activity as the listener. onOverResult parses the reply into getData and hands it to
 * showDetail, which fills the views and only then attaches the click listeners. onClick reads
 * getData without a null check, so it depends on that order: no listener is set until a parsed
 * detail exists.
 */
package com.telvetra.app.qmotor.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.widget.CircularImage;
import com.easemob.exceptions.EaseMobException;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.GroupDetailBean;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.ui.QrCodeCardActivity;
import com.telvetra.app.qmotor.ui.TextViewShowActivity;
import com.telvetra.app.qmotor.ui.club.AllClubMembersActivity;
import com.telvetra.app.qmotor.ui.mine.AboutUsActivity;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 俱乐部介绍页面
 */
public class GroupIntroduceActivity extends BaseFragmentActivity implements View.OnClickListener,AsyncCacheHttpForGet.LoadOverListener{

	/**
	 * Intent extra key under which callers pass the group id. The same id is sent to the server as
	 * huanxin_id and is used for the join request.
	 */
	public static final String GROUPID = "group_id";
	private CircularImage avatar;				// 头像
	private TextView clubNameTv,					// 俱乐部名称
				creatorNameTv,				// 俱乐部群主名称
				clubNoticeTv,				// 俱乐部公告	
				clubMemberTv,				// 俱乐部人数
				clubAddrTv;					// 俱乐部地址
	private RelativeLayout clubMemberBtn,		// 俱乐部所有成员
				clubCodeBtn,				// 俱乐部二维码
				clubNoticeBtn,				// 俱乐部公告		
				clubRulesBtn,				// 俱乐部规则
				clubIntroBtn,				// 俱乐部介绍
				clubAddrBtn;				// 俱乐部地址
	private Button enterClub;				// 进入俱乐部
	
	private String groupId;
	
	/**
	 * Parsed group detail. It stays null until onOverResult gets a reply that ResponseUtils can
	 * parse; a null parse leaves the page unfilled and every button without a listener.
	 */
	private GroupDetailBean getData = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_group_intro);
	}
	
	/**
	 * 初始化控件
	 */
	@Override
	protected void onInit() {
		// Only looks up the views. No text or listener is set here, because the data they need
		// arrives later from the network.
		avatar = (CircularImage) findViewById(R.id.club_intro_icon);				
		
		clubNameTv = (TextView) findViewById(R.id.club_name);
		creatorNameTv = (TextView) findViewById(R.id.club_creator_name);
		
		clubMemberBtn = (RelativeLayout) findViewById(R.id.rl_all_group_members);
		clubCodeBtn = (RelativeLayout) findViewById(R.id.rl_group_qrcode);
		clubNoticeBtn = (RelativeLayout) findViewById(R.id.rl_group_gonggao);
		clubRulesBtn = (RelativeLayout) findViewById(R.id.rl_group_rules);
		clubIntroBtn = (RelativeLayout) findViewById(R.id.rl_group_intro);
		clubAddrBtn = (RelativeLayout) findViewById(R.id.rl_group_address);
		
		enterClub = (Button) findViewById(R.id.enter_group);	
		
		clubNoticeTv = (TextView) findViewById(R.id.tv_club_gongao);
		clubMemberTv = (TextView) findViewById(R.id.tv_all_members);
		clubAddrTv = (TextView) findViewById(R.id.club_address);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void onData() {
		// A missing or empty id closes the activity before any request is built, and the return
		// stops the rest of the method running on a finishing activity.
		groupId = getIntent().getStringExtra(GROUPID);
		if(groupId == null || TextUtils.isEmpty(groupId)){
			finish();
			return;
		}
		
		HashMap<String, Object> params = new HashMap<String, Object>();
	    params.put("huanxin_id",groupId); 
	    String requestApi = ParamsUtils.buildParams("app/group/get_groupdetail/", params);
	    // getInstance is called with this context before getCacheHttp. Because this activity is
	    // passed as the listener, the result comes back through onOverResult.
	    AsyncCacheHttpForGet.getInstance(this);
	    AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}
	
	/**
	 * The announcement is set only when it is non-empty, so an empty one keeps whatever the layout
	 * shows by default. The creator name and member count get fixed prefixes; for example, a count
	 * of 12 shows as 全部成员(12人).
	 */
	protected void showDetail(GroupDetailBean getData){
		
		GlideAvatarUtils.setAvatar(this, getData.getPic(), avatar);
		
		clubNameTv.setText(getData.getGroup_name());
		creatorNameTv.setText("群主:"+ getData.getCreaterName());
		clubMemberTv.setText("全部成员("+getData.getMember_count()+"人)");
		if(!TextUtils.isEmpty(getData.getAnnouncement())){
			clubNoticeTv.setText(getData.getAnnouncement());
		}
		
		clubAddrTv.setText(getData.getAddress());
		
		enterClub.setOnClickListener(this);
		
		avatar.setOnClickListener(this);
		clubMemberBtn.setOnClickListener(this);
		clubCodeBtn.setOnClickListener(this);
		clubNoticeBtn.setOnClickListener(this);
		clubRulesBtn.setOnClickListener(this);
		clubIntroBtn.setOnClickListener(this);
		clubAddrBtn.setOnClickListener(this);
	}
	
	/**
	 * Reused for each avatar tap. Clearing it first keeps it to exactly one URL, so
	 * ScanPictureActivity receives a one-item list opened at index 0.
	 */
	private ArrayList<String> bigUrls = new ArrayList<String>();
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			// 俱乐部头像被点击
			case R.id.club_intro_icon:
				if(getData.getPic()!=null && !TextUtils.isEmpty(getData.getPic())){
					bigUrls.clear();
					bigUrls.add(getData.getPic());
					intent.setClass(this, ScanPictureActivity.class); 
					intent.putExtra("image_urls", bigUrls);  
					intent.putExtra("image_index", 0);
					startActivity(intent);
				}
				break;
			// 所有俱乐部成员被点击
			case R.id.rl_all_group_members:
				intent.putExtra("Group_Id", groupId);
				intent.setClass(this, AllClubMembersActivity.class);
				intent.putExtra("Club_Intro", "club_intro");
				startActivity(intent);
				break;
			// 群二维码名片
			case R.id.rl_group_qrcode:
				intent.putExtra("qr_code_type", "group");
				intent.putExtra("GroupId", groupId);
				intent.setClass(this, QrCodeCardActivity.class);
				startActivity(intent);
				break;
			// 俱乐部规则
			case R.id.rl_group_rules:
				intent.setClass(this,AboutUsActivity.class);
				intent.putExtra("type", "club");
				intent.putExtra("club_rules", getData.getRule());
				startActivity(intent);
				break;
			// 俱乐部介绍
			case R.id.rl_group_intro:
				intent.putExtra(TextViewShowActivity.TEXT_TITLE, "俱乐部介绍");
				intent.putExtra(TextViewShowActivity.TEXT_CONTENT, getData.getIntroduce());
				intent.setClass(this,TextViewShowActivity.class);
				startActivity(intent);
				break;
			// 俱乐部地址
			case R.id.rl_group_address:
				// An address equal to the empty string means there is no location, so a toast is
				// shown instead of opening the map. Otherwise the address text and the
				// coordinates, converted with Double.valueOf, are packed into a BMapAddress bean
				// for BMapAddressActivity.
				if(getData.getAddress().equals("")){
					showToast("暂无位置信息");
				}else{
					intent.setClass(this, BMapAddressActivity.class);
					BMapAddress address = new BMapAddress();
					address.setBMapAdress(getData.getAddress());
					address.setLat(Double.valueOf(getData.getLatitude()));
					address.setLng(Double.valueOf(getData.getLongitude()));
					intent.putExtra("address_bean", address);
					startActivity(intent);
				}
				break;
			// 进入俱乐部
			case R.id.enter_group:
				addClub(groupId);
				break;
		}
	}
	
	/*********************   以下为加群方法 ***********************/ 
	private void addClub(final String toAddgroup) {
		// Without a network, only a toast is shown and no request is made. With one, the join
		// request runs on a new thread so the UI thread is not held during the SDK call. Both the
		// success path and the EaseMobException path post their toast back with runOnUiThread.
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			ShowToast.showShort(GroupIntroduceActivity.this, R.string.net_break);
		} else {
			new Thread(new Runnable() {

				public void run() {
					try {
						// 申请加入俱乐部，需等待管理员审核
						EMGroupManager.getInstance().applyJoinToGroup(
								toAddgroup, "申请加入俱乐部");
						runOnUiThread(new Runnable() {
							public void run() {
								ShowToast.showShort(GroupIntroduceActivity.this,"申请已发送,请耐心等待俱乐部管理员审核");
							}
						});
					} catch (EaseMobException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								ShowToast.showShort(GroupIntroduceActivity.this,"申请加入俱乐部失败");
							}
						});
					}
				}
			}).start();
		}
	}
	
	/**
	 * The View argument is unused; it gives finish the public void (View) signature that a
	 * layout's android:onClick attribute requires.
	 */
	public void finish(View view){
		finish();
	}

	/**
	 * Called with the response body once the request completes; the request string is not used.
	 */
	@Override
	public void onOverResult(String request, String result) {
		getData = ResponseUtils.getGroupDetail(this, result);
		if(getData!=null){
			showDetail(getData);
		}
	}
	
}
