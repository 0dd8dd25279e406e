/*
 * Shows the user's clubs from the app server in a pull-to-refresh list and opens
 * GroupDetailsActivity for a tapped club. loadingData asks AsyncCacheHttpForGet for the list, and
 * onOverResult receives it. onOverResult replaces the list and adapter, then posts two handler
 * messages: one starts an Easemob group sync, the other stores each club's picture and name as a
 * RobotUser. A receiver registered in onData reloads the list when the BroadAction broadcast
 * arrives, for example after GroupPickContactsActivity creates a club.
 */
package com.telvetra.app.im.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.telvetra.app.im.adapter.GroupListAdapter;
import com.telvetra.app.im.domain.GroupBean;
import com.telvetra.app.im.domain.RobotUser;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.widget.ClubWindow;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class GroupsActivity extends BaseFragmentActivity implements JXListView.IXListViewListener,
		AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener{
	public final static String TAG = "GroupsActivity";
	private GroupChangesReceiver receiver=null;
	/**俱乐部列表*/
	private JXListView groupListView;
	/**俱乐部列表数据适配器*/
	private GroupListAdapter groupAdapter;
	/** 俱乐部列表集合 */
	protected List<GroupBean> grouplist;
	
	/**展示添加俱乐部的窗口*/
	private ClubWindow mywindow = null;
	/**
	 * Static reference set in onCreate and cleared in onDestroy, so it is non-null only while this
	 * activity exists.
	 */
	public static GroupsActivity instance;
	/**
	 * Action sent by GroupPickContactsActivity after a club is created; GroupChangesReceiver
	 * listens for it.
	 */
	public final static String BroadAction = "group_has_change";
	
	private Map<String, RobotUser> robotList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_fragment_groups);
		instance=this;
	}
	@Override
	protected void onInit() {
		groupListView=(JXListView) findViewById(R.id.groupjXListView);
		groupListView.setXListViewListener(this);
		groupListView.setPullRefreshEnable(true);
		groupListView.setPullLoadEnable(false);
		groupListView.setOnItemClickListener(this);
	}
	@Override
	protected void onData() {
		IntentFilter intentFilter = new IntentFilter();
		receiver = new GroupChangesReceiver();
		intentFilter.addAction(BroadAction);
		// Registered here and unregistered in onDestroy, so a reload broadcast is only handled
		// while this activity is alive.
		registerReceiver(receiver, intentFilter);
		loadingData();
	}
	public void loadingData(){
		HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", mSpUtil.getToken());
        String requestApi = ParamsUtils.buildParams("app/group/get_group_server_easemob/", params);
        AsyncCacheHttpForGet.getInstance(this);
        AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	/**
	 * The position is shifted by one before reading the adapter, so list row 1 maps to club 0. A
	 * club without a huanxin_id cannot be opened.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 进入俱乐部详情
		if (groupAdapter!= null && !TextUtils.isEmpty(groupAdapter.getItem(position-1).huanxin_id)) {
			Intent chatIn=new Intent(this,GroupDetailsActivity.class);
			chatIn.putExtra("groupId",groupAdapter.getItem(position-1).huanxin_id);
			startActivity(chatIn);
		}
	}

	@Override
	public void onRefresh() {
		loadingData();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance=null;
		unregisterReceiver(receiver);
	}
	
	
	private class GroupChangesReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A pull-down refresh and a broadcast both end up in loadingData.
			if(intent.getAction().equals(BroadAction)){  
           	 	GroupsActivity.this.onRefresh();
			 }
		}
	}
	
	public void onBack(View view) {finish();}

	public void addNewGroup(View v) {
		if(mywindow == null){
			mywindow = new ClubWindow(this);
		}
		mywindow.showPopupWindow(v);  
	}

	@Override
	public void onOverResult(String request, String result) {
		onLoadView();
		// A null parse result leaves the current list and adapter in place; only a non-null result
		// replaces them.
		List<GroupBean> parsedList = ResponseUtils.getGroupLists(this, result);
		if(parsedList != null){
			if(grouplist != null){
				grouplist.clear();
			}
			grouplist = parsedList;
		}
		// Any parsed result replaces the adapter, so a club left or dissolved leaves the list.
		if(parsedList != null){
			if(groupAdapter != null){
				groupAdapter = null;
			}
			groupAdapter = new GroupListAdapter(this, grouplist);
			groupListView.setAdapter(groupAdapter);
			// Both messages are handled on the main thread after this callback returns, in order:
			// first the Easemob sync, then the avatar update, which needs grouplist to be set
			// already.
			handler.sendEmptyMessage(0);
			handler.sendEmptyMessage(1);
		}
		
	}
	private void onLoadView(){
		groupListView.stopRefresh();
		groupListView.stopLoadMore();
		groupListView.setRefreshTime("刚刚");
	}
	
	 /**
	  * Message 0 syncs groups from the Easemob server; message 1 copies club pictures and names
	  * into the helper's robot list.
	  */
	 Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case 0:
	                refresh();
	                break;
	            case 1:
	            	updateGroupAvatar();
	                break;
	            }
	        }
	    };
	    
	// 从环信服务器同步群组
    private void refresh() {
        // Both callbacks are empty, so this only updates the SDK's own group data; nothing on this
        // screen changes.
        EMGroupManager.getInstance().asyncGetGroupsFromServer(new EMValueCallBack<List<EMGroup>>() {
            @Override
            public void onSuccess(List<EMGroup> groups) {
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }
    
    private void updateGroupAvatar() {
    	robotList = EMHelper.getInstance().getRobotList();
    	if (robotList == null ) 
    		robotList = new HashMap<String, RobotUser>();
		// Each club becomes a RobotUser keyed by its huanxin_id, with the club picture as avatar
		// and the club name as nick. The user is saved through the helper, and the merged map is
		// stored back, so existing entries with the same id are replaced.
		for (final GroupBean upGroup: grouplist) {
			RobotUser robot = new RobotUser(upGroup.huanxin_id);
			robot.setAvatar(upGroup.pic);
			robot.setNick(upGroup.group_name);
			robotList.put(upGroup.huanxin_id, robot);
			EMHelper.getInstance().saveStangerList(robot);
		}
		EMHelper.getInstance().setRobotList(robotList);
	}
}
