/*
 * Hosts a two-page pager, with messages at index 0 and contacts at index 1, and keeps both pages
 * current from chat events and broadcasts. onCreate registers a local receiver for the contact,
 * group and reset-login actions, plus an activity-level receiver for reset-login; onDestroy
 * removes both. onResume and onStop pair the chat event listener with the helper's activity push
 * and pop. Chat events and every local broadcast end in a message-list refresh, while the
 * activity-level reset-login broadcast refreshes the contact list. The top buttons follow the
 * pager through onPageSelected, and the menu button opens a popup only when a stored token exists.
 */
package com.telvetra.app.qmotor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.im.ui.GroupsActivity;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.widget.AddPopWindow;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MyFragmentPagerAdapter;
import com.telvetra.app.qmotor.ui.club.ContactListFragment;
import com.telvetra.app.qmotor.ui.club.MessageFragment;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 车友会
 * 
 */
public class TabClub extends BaseFragment implements View.OnClickListener, EMEventListener{
	private ViewPager clubPager;
	private ImageButton open_btn;// 拓展按钮
	private RelativeLayout message_btn;// 消息按钮
	private RelativeLayout contact_btn;// 好友按钮
	private MyFragmentPagerAdapter mAdapter;
	/**
	 * Rebuilt by Init_ViewData each time the view is created; its order defines the page indices
	 * that onClick and onPageSelected use.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * The page fragments are created once and kept across view recreation, so receivers always
	 * refresh the same instances; they stay null until onCreateView first runs.
	 */
	private MessageFragment message = null;
	private ContactListFragment contact = null;
	/**
	 * Created on the first menu tap by a logged-in user and reused after that.
	 */
	private AddPopWindow addPopWindow = null;

	private BroadcastReceiver broadcastReceiver;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver internalDebugReceiver;
	private ResetLoginReceiver resetReceiver;
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View clubView = inflater.inflate(R.layout.fragment_tab_club, null);
		message_btn = ((RelativeLayout) clubView
				.findViewById(R.id.message_btn));
		message_btn.setOnClickListener(this);
		contact_btn = ((RelativeLayout) clubView
				.findViewById(R.id.contact_btn));
		contact_btn.setOnClickListener(this);
		open_btn = (ImageButton) clubView.findViewById(R.id.open_club_menu_btn);
		open_btn.setOnClickListener(this);
		clubPager = (ViewPager) clubView.findViewById(R.id.club_content);
		// Must run after clubPager and the buttons are assigned, because it sets the adapter and a
		// page listener that changes those buttons.
		Init_ViewData();
		return clubView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EMHelper.getInstance().registerGroupAndContactListener();
		// The receivers are registered here and removed in onDestroy, so they outlive the view and
		// can fire while message or contact is still null.
		registerBroadcastReceiver();
		// The local filter also holds this action name. A LocalBroadcastManager broadcast reaches
		// only the local receiver, and a Context.sendBroadcast reaches only this one, which
		// refreshes contacts instead of messages.
		IntentFilter intentFilter = new IntentFilter();
		resetReceiver = new ResetLoginReceiver();
		intentFilter.addAction("action_reset_login");
		getActivity().registerReceiver(resetReceiver, intentFilter);
		}
	
	@Override
	public void onResume() {
		super.onResume();
		EMHelper sdkHelper = EMHelper.getInstance();
		sdkHelper.pushActivity(mActivity);

		// Registered on every resume and removed in onStop, so chat events arrive from resume
		// until stop.
		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] {
				EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });
	}

	@Override
	public void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		EMHelper sdkHelper = EMHelper.getInstance();
		sdkHelper.popActivity(mActivity);
		super.onStop();
	}

	private void registerBroadcastReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_contact_changed");
		intentFilter.addAction("action_group_changed");
		intentFilter.addAction("action_reset_login");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Every local action, including reset-login, refreshes the message list first; the
				// null check covers broadcasts that arrive before onCreateView has built the
				// pages.
				if(message!=null){
					message.refresh();
				}
				String action = intent.getAction();
				if (action.equals("action_group_changed")) {
					// The static GroupsActivity instance is refreshed only when that class name is
					// the top activity, so nothing is refreshed while another activity is on top.
					if (EaseCommonUtils.getTopActivity(mActivity).equals(GroupsActivity.class.getName()))
						GroupsActivity.instance.onRefresh();
				} else if (action.equals("action_contact_changed")) {
					// A contact change starts an asynchronous reload of the current user's
					// profile.
					EMHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
					
				}else if(action.equals("action_reset_login")){
				}
			}
		};
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	private void unregisterBroadcastReceiver() {
		broadcastManager.unregisterReceiver(broadcastReceiver);
	}
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: {
            //获取到message
            EMMessage message = (EMMessage) event.getData();
            // A new message goes to the notifier before the list refresh; offline messages and
            // conversation-list changes only refresh.
            EMHelper.getInstance().getNotifier().onNewMsg(message);
            refreshUIWithMessage();
            break;
        }
		case EventOfflineMessage: {
			refreshUIWithMessage();
			break;
		}
		case EventConversationListChanged: {
			refreshUIWithMessage();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Shared by all three handled events; it does nothing until the message page exists.
	 */
	private void refreshUIWithMessage() {
		if(message!=null){
			message.refresh();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes both registrations made in onCreate; the local receiver goes through the manager
		// instance stored at that time.
		unregisterBroadcastReceiver();
		getActivity().unregisterReceiver(resetReceiver);
		try {
			// Any exception from this call is caught and discarded.
			getActivity().unregisterReceiver(internalDebugReceiver);
		} catch (Exception e) {
		}
	}

	private void Init_ViewData() {
		// Clearing first keeps exactly two pages when onCreateView runs again. Without it, a
		// second call would append message and contact again and leave four entries.
		fragmentList.clear();
		if (message == null) {
			message = new MessageFragment();
		}
		if (contact == null) {
			contact = new ContactListFragment();
		}
		fragmentList.add(message);
		fragmentList.add(contact);
		if (mAdapter != null) {
			mAdapter = null;
		}
		// support-v4 r7 has no child fragment manager: the pages go to the activity's manager.
		mAdapter = new MyFragmentPagerAdapter(getFragmentManager(),
				fragmentList);
		clubPager.setAdapter(mAdapter);
		clubPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Both buttons return to the normal background, then only the selected page's
				// button is highlighted; positions 0 and 1 match the order of fragmentList.
				resetTextView();
				switch (position) {
				case 0:
					message_btn.setBackgroundResource(R.drawable.newui_top_guilde_selected);
					break;
				case 1:
					contact_btn.setBackgroundResource(R.drawable.newui_top_guilde_selected);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		clubPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_club_menu_btn:
			// A null or empty token counts as logged out. The dialog's confirm button opens login,
			// its cancel button only dismisses, and the popup is not shown.
			if(TextUtils.isEmpty(mSpUtil.getToken())){
				new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
						.setTitleText("您还未登陆,请先去登录")
						.setCancelText("取消").setConfirmText("登录")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog mDialog) {
								mDialog.dismissWithAnimation();
							}
						}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog mDialog) {
								AppUtils.goToLogin(getActivity());
								mDialog.dismissWithAnimation();
							}
						}).show();
			}else {
				if (addPopWindow == null) {
					addPopWindow = new AddPopWindow(getActivity());
				}
				// The popup is anchored to the menu button.
				addPopWindow.showPopupWindow(open_btn);
			}
			break;
		case R.id.message_btn:
			// A tab button only moves the pager; the highlight changes in onPageSelected.
			clubPager.setCurrentItem(0);
			break;
		case R.id.contact_btn:
			clubPager.setCurrentItem(1);
			break;
		}
	}



	/**
	 * Called before a page is highlighted, so exactly one button shows the selected background.
	 */
	protected void resetTextView() {
		message_btn.setBackgroundResource(R.drawable.newui_top_guilde_normal);
		contact_btn.setBackgroundResource(R.drawable.newui_top_guilde_normal);
	}

	private class ResetLoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only contacts are refreshed here; the local receiver refreshes the message page for
			// the same action name.
			if (intent.getAction().equals("action_reset_login")) {
				if (contact != null)
					contact.refresh();
			}
		}
	}
}
