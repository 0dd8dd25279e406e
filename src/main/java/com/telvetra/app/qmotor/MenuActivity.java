package com.telvetra.app.qmotor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.MapView;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ScreenUtil;
import com.telvetra.app.qmotor.db.CupboardSQLiteOpenHelper;
import com.telvetra.app.qmotor.db.RideRouteInfo;
import com.telvetra.app.qmotor.ui.fragment.TabClub;
import com.telvetra.app.qmotor.ui.fragment.TabFindNewTwo;
import com.telvetra.app.qmotor.ui.fragment.TabHomeNew;
import com.telvetra.app.qmotor.ui.fragment.TabMine;
import com.telvetra.app.qmotor.ui.fragment.TabShopCopy;
import com.telvetra.app.qmotor.ui.login.LoginActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import nl.qbusict.cupboard.CupboardFactory;

public class MenuActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, EMEventListener {

	private TabHomeNew home_pager;
	private TabClub club_pager;
	private TabShopCopy shop_pager;
	private TabFindNewTwo find_pager;
	private TabMine mine_pager;
	private FragmentManager manager;

	private RadioGroup mBottomRdg;

	private RelativeLayout checkedBacgroud1;
	private RelativeLayout checkedBacgroud2;
	private RelativeLayout checkedBacgroud3;
	private RelativeLayout checkedBacgroud4;
	private RelativeLayout checkedBacgroud5;
	private ImageView unreadLabel;

	public boolean isConflict = false;
	private boolean isCurrentAccountRemoved = false;

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	/**
	 * 账户在别处登录dialog
	 */
	private AlertDialog.Builder conflictBuilder;
	/**
	 * 账户被移除的dialog
	 */
	private AlertDialog.Builder accountRemovedBuilder;
	private boolean isConflictDialogShow;
	private boolean isAccountRemovedDialogShow;
	private BroadcastReceiver broadcastReceiver;
	private LocalBroadcastManager broadcastManager;

	public static MenuActivity instance;

	@SuppressLint("SdCardPath")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		ScreenUtil.initScreen(this);
		if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
			// 防止被移除后，没点确定按钮然后按了home键，长期在后台又进app导致的crash
			EMHelper.getInstance().logout(true, null);
			finish();
			// 跳转到登录页面
			startActivity(LoginActivity.class);
		} else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			finish();
			// 跳转到登录页面
			startActivity(LoginActivity.class);
		} else {
			setContentView(R.layout.aty_menu);
			if (getIntent().getBooleanExtra("conflict", false)
					&& !isConflictDialogShow) {
				showConflictDialog();
			} else if (getIntent().getBooleanExtra("account_removed", false)
					&& !isAccountRemovedDialogShow) {
				showAccountRemovedDialog();
			}
			
			
			//由于主页的mapview只是设置了mapview的自定义样式路径,而没有进行样式的配置
			//所以在这里加上判断,如果files/custom_config没有该自定义文件，则动态创建
			if(!CustomerUtil.existBmapConfig(this)){
				CustomerUtil.saveBmapConfig(this);
			}
			MapView.setCustomMapStylePath("/data/data/com.telvetra.app.qmotor/files/custom_config");
			
			dbHelper=new CupboardSQLiteOpenHelper(this);
			sqlDb=dbHelper.getWritableDatabase();
			locationSpUtil=new SharePreferenceUtil(this,"location_service");
			distanceSpUtil=new SharePreferenceUtil(this, "person_manage");
			Intent service_intent=new Intent(this,MyLocationService.class);
			if(locationSpUtil.getIsOpenService()){
				service_intent.putExtra("location_operate", 1);
			}
			this.startService(service_intent); // 自动执行了onCreate方法
		}
	}

	/**
	 * 新消息事件监听
	 */
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = null;
		if (event.getData() instanceof EMMessage) {
			message = (EMMessage) event.getData();
		}

		switch (event.getEvent()) {
		case EventNewMessage: {
			if (club_pager == null) {
				EMHelper.getInstance().getNotifier().onNewMsg(message);
			}
			refreshUIWithMessage();
			break;
		}
		case EventOfflineMessage: {
			refreshUIWithMessage();
			break;
		}
		default:
			break;
		}
	}

	private void refreshUIWithMessage() {
		runOnUiThread(new Runnable() {
			public void run() {
				updateUnreadLabel();
			}
		});
	}

	// 刷新未读消息数
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 获取未读消息数
	 *
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance()
				.getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
				chatroomUnreadMsgCount = chatroomUnreadMsgCount
						+ conversation.getUnreadMsgCount();
			}
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		if (home_pager == null && fragment instanceof TabHomeNew) {
			home_pager = (TabHomeNew) fragment;
		} else if (club_pager == null && fragment instanceof TabClub) {
			club_pager = (TabClub) fragment;
		} else if (shop_pager == null && fragment instanceof TabShopCopy) {
			shop_pager = (TabShopCopy) fragment;
		} else if (find_pager == null && fragment instanceof TabFindNewTwo) {
			find_pager = (TabFindNewTwo) fragment;
		} else if (mine_pager == null && fragment instanceof TabMine) {
			mine_pager = (TabMine) fragment;
		}
	}

	@Override
	protected void onInit() {
		checkedBacgroud1 = (RelativeLayout) findViewById(R.id.button_background1);
		checkedBacgroud2 = (RelativeLayout) findViewById(R.id.button_background2);
		checkedBacgroud3 = (RelativeLayout) findViewById(R.id.button_background3);
		checkedBacgroud4 = (RelativeLayout) findViewById(R.id.button_background4);
		checkedBacgroud5 = (RelativeLayout) findViewById(R.id.button_background5);
		unreadLabel = (ImageView) findViewById(R.id.tab_club_tips);

		manager = getSupportFragmentManager();
		mBottomRdg = (RadioGroup) findViewById(R.id.bottom_tab_rdg);
		fragmentCheck(R.id.home_tab);

		
	}

	@Override
	protected void onData() {
		mBottomRdg.setOnCheckedChangeListener(this);
		EMHelper sdkHelper = EMHelper.getInstance();
		sdkHelper.pushActivity(this);
		// register the event listener when enter the foreground
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventConversationListChanged });
		registerBroadcastReceiver();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.club_tab) {
			if (TextUtils.isEmpty(mSpUtil.getToken())) {
				new SweetAlertDialog(this, 3)
						.setTitleText("您还未登陆,请先去登录").setCancelText("取消")
						.setConfirmText("登录").showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog mDialog) {

								mDialog.dismissWithAnimation();
							}
						})
						.setConfirmClickListener(
								new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(
											SweetAlertDialog mDialog) {
										AppUtils.goToLogin(MenuActivity.this);
										mDialog.dismissWithAnimation();
									}
								}).show();
			} else {
				fragmentCheck(checkedId);
			}
		} else {
			fragmentCheck(checkedId);
		}
	}

	private void hideAll(FragmentTransaction transaction) {
		if (home_pager != null) {
			transaction.hide(home_pager);
		}
		if (club_pager != null) {
			transaction.hide(club_pager);
		}
		if (shop_pager != null) {
			transaction.hide(shop_pager);
		}
		if (find_pager != null) {
			transaction.hide(find_pager);
		}
		if (mine_pager != null) {
			transaction.hide(mine_pager);
		}
	}

	private void resetBackgroud() {
		checkedBacgroud1.setBackgroundResource(R.color.transparent);
		checkedBacgroud2.setBackgroundResource(R.color.transparent);
		checkedBacgroud3.setBackgroundResource(R.color.transparent);
		checkedBacgroud4.setBackgroundResource(R.color.transparent);
		checkedBacgroud5.setBackgroundResource(R.color.transparent);
	}

	private void fragmentCheck(int id) {
		resetBackgroud();
		FragmentTransaction transaction = manager.beginTransaction();
		switch (id) {
		case R.id.home_tab:
			hideAll(transaction);
			if (home_pager == null) {
				home_pager = new TabHomeNew();
				transaction.add(R.id.content, home_pager);
			}
			transaction.show(home_pager);
			transaction.commit();
			checkedBacgroud3.setBackgroundResource(R.color.item_background_color);

			break;
		case R.id.shop_tab:
			hideAll(transaction);
			if (shop_pager == null) {
				shop_pager = new TabShopCopy();
				transaction.add(R.id.content, shop_pager);
			}
			transaction.show(shop_pager);
			transaction.commit();
			checkedBacgroud2.setBackgroundResource(R.color.item_background_color);
			break;
		case R.id.club_tab:
			hideAll(transaction);
			if (club_pager == null) {
				club_pager = new TabClub();
				transaction.add(R.id.content, club_pager);
			}
			transaction.show(club_pager);
			transaction.commit();
			checkedBacgroud1.setBackgroundResource(R.color.item_background_color);
			break;

		case R.id.find_tab:
			hideAll(transaction);
			if (find_pager == null) {
				find_pager = new TabFindNewTwo();
				transaction.add(R.id.content, find_pager);
			}
			transaction.show(find_pager);
			transaction.commit();
			checkedBacgroud4.setBackgroundResource(R.color.item_background_color);
			break;

		case R.id.mine_tab:
			hideAll(transaction);
			if (mine_pager == null) {
				mine_pager = new TabMine();
				transaction.add(R.id.content, mine_pager);
			}
			transaction.show(mine_pager);
			transaction.commit();
			checkedBacgroud5.setBackgroundResource(R.color.item_background_color);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (!isConflict && !isCurrentAccountRemoved) {
			updateUnreadLabel();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 注册监听联系人和群组变化的广播接收者
	 */
	private void registerBroadcastReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_contact_changed");
		intentFilter.addAction("action_group_changed");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateUnreadLabel();
			}
		};
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		if (conflictBuilder != null) {
			conflictBuilder.create().dismiss();
			conflictBuilder = null;
		}
		// remove the event listener
		EMChatManager.getInstance().unregisterEventListener(this);
		EMHelper sdkHelper = EMHelper.getInstance();
		sdkHelper.popActivity(this);
		broadcastManager.unregisterReceiver(broadcastReceiver);
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		isConflictDialogShow = true;
		// 即便退出了Activity也保证只有一个Dialog弹出
		// 退出环信
		EMHelper.getInstance().logout(false, null);

		String title = getResources().getString(R.string.Logoff_notification);
		if (!isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(this);
				conflictBuilder.setTitle(title);
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								conflictBuilder = null;
								finish();
								startActivity(LoginActivity.class);
							}
						});
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				isConflict = true;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 帐号被移除的dialog
	 */
	private void showAccountRemovedDialog() {
		isAccountRemovedDialogShow = true;
		// 退出环信
		EMHelper.getInstance().logout(true, null);
		String title = getResources().getString(R.string.Remove_the_notification);
		if (!isFinishing()) {
			try {
				if (accountRemovedBuilder == null)
					accountRemovedBuilder = new AlertDialog.Builder(this);
				accountRemovedBuilder.setTitle(title);
				accountRemovedBuilder.setMessage("您的账号被删除");
				accountRemovedBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								accountRemovedBuilder = null;
								finish();
								startActivity(LoginActivity.class);
							}
						});
				accountRemovedBuilder.setCancelable(false);
				accountRemovedBuilder.create().show();
				isCurrentAccountRemoved = true;
			} catch (Exception e) {
			}

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("conflict", false)
				&& !isConflictDialogShow) {
			showConflictDialog();
		} else if (intent.getBooleanExtra("account_removed", false)
				&& !isAccountRemovedDialogShow) {
			showAccountRemovedDialog();
		}
	}

	private SharePreferenceUtil locationSpUtil;
	private SharePreferenceUtil distanceSpUtil;
	private CupboardSQLiteOpenHelper dbHelper;
	private SQLiteDatabase sqlDb;
	long backTime;
	private Dialog mDialog;
	
	@Override
	public void onBackPressed(){
		if(System.currentTimeMillis()-backTime<=1500){
			if(distanceSpUtil.getRunningState()==1){
				showExitWindow();
			}else{
				//退出程序则关闭定位服务
				Intent i=new Intent(this,MyLocationService.class);
				stopService(i);
				ActivitiesStack.getInstance().popAll(true);
			}
		}else{
			backTime=System.currentTimeMillis();
            if (distanceSpUtil.getRunningState() != 1) {
                showToast("再按一次退出应用");
            }
		}
	}
	
	private void showExitWindow(){
		View contentView=LayoutInflater.from(this).inflate(R.layout.dialog_exit_app,null);
		mDialog=new Dialog(this,R.style.dialog_default);
		mDialog.setContentView(contentView);
		Button cancelBtn=(Button) contentView.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		Button backgroundBtn=(Button) contentView.findViewById(R.id.background_btn);
		backgroundBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();  
                i.setAction(Intent.ACTION_MAIN);  
                i.addCategory(Intent.CATEGORY_HOME);  
                startActivity(i);  
                mDialog.dismiss();
			}
		});
		
		Button okBtn=(Button) contentView.findViewById(R.id.confirm_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出程序则关闭定位服务
				Intent i=new Intent(MenuActivity.this,MyLocationService.class);
				stopService(i);
				CupboardFactory.cupboard().withDatabase(sqlDb).delete(RideRouteInfo.class,"_id < ?","100000");
				distanceSpUtil.clearSharedPreferences();
				ActivitiesStack.getInstance().popAll(true);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	

}
