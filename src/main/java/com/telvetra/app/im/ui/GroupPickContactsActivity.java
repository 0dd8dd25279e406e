/*
 * Shows the contact list with checkboxes so the user can pick people to start a club, invite club
 * members or choose contacts. The "pick_members_type" extra, read in onInit, sets the titles and
 * the mode flags. onData filters and sorts contacts into PickContactAdapter, whose isCheckedArray
 * tracks selection by list position. save() then either sends the picked usernames to the server
 * to create a club, or returns them to the caller as the "newmembers" extra. When the server
 * accepts a new club, the broadcast tells GroupsActivity to reload.
 */
package com.telvetra.app.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.adapter.EaseContactAdapter;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseSidebar;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.qmotor.Constant;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 选择联系人（发起俱乐部、邀请成员等）
 */
public class GroupPickContactsActivity extends BaseFragmentActivity {

	/**
	 * Intent extra keys the caller must set: the pick type picks the mode, and the group id is
	 * only read in "AddClubMembers" mode.
	 */
	public static final String GroupId = "groupId";
	public static final String PICKTYPE = "pick_members_type";

	private ListView listView;
	private TextView picker_title;
	private TextView picker_btn;
	
	/**
	 * Set only for "NewGroup"; it switches save() from returning a result to calling the
	 * create-club request.
	 */
	protected boolean isCreatingNewGroup=false ;
	private PickContactAdapter contactAdapter;
	/**
	 * Usernames already in the group. They are shown checked and greyed, and never returned.
	 * onInit leaves this as an empty list when no group was loaded, so later contains() calls need
	 * no null check.
	 */
	private List<String> exitingMembers;

	private String pickType = "";

	/**
	 * Set only for "SelectVcards"; it makes a new check clear every other row, so at most one
	 * contact stays selected.
	 */
	private boolean isSignleChecked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_group_pick_contacts);
	}

	@Override
	protected void onInit() {
		picker_title = (TextView) findViewById(R.id.picker_title);
		picker_btn = (TextView) findViewById(R.id.picker_btn);
		listView = (ListView) findViewById(R.id.list);

		pickType = getIntent().getStringExtra(PICKTYPE);
		String groupId = getIntent().getStringExtra(GroupId);

		if (pickType == null) {
			finish();
		}
		else if (pickType.equals("NewGroup")) {
			isCreatingNewGroup=true;
			picker_title.setText("发起俱乐部");
			picker_btn.setText("发起");
		}
		else if (pickType.equals("AddClubMembers")) {
			
			if (groupId != null) {
				picker_title.setText("邀请新成员");
				picker_btn.setText("保存");
				// The group is read from the local EMGroupManager cache; its current member list
				// becomes the set that cannot be unchecked.
				EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
				exitingMembers = group.getMembers();
			}
		}
		else if (pickType.equals("SelectCircles")) {
			picker_title.setText("选择联系人");
			picker_btn.setText("确定");
		}
		else if (pickType.equals("SelectVcards")) {
			picker_title.setText("选择联系人");
			picker_btn.setText("确定");
			isSignleChecked = true;
		}

		if (exitingMembers == null) {
			exitingMembers = new ArrayList<String>();
		}

	}

	@Override
	protected void onData() {
		List<EaseUser> alluserList = new ArrayList<EaseUser>();
		for (EaseUser user : EMHelper.getInstance().getContactList().values()) {
			// Uses the non-short-circuit &, so all four equals calls run for every user; a user is
			// kept only when the name matches none of the reserved entries.
			if (!user.getUsername().equals(Constant.NEW_FRIENDS_USERNAME)
					& !user.getUsername().equals(Constant.GROUP_USERNAME)
					& !user.getUsername().equals(Constant.CHAT_ROOM) & !user.getUsername().equals(Constant.CHAT_ROBOT))
				alluserList.add(user);
		}

		// Sorts by initial letter, with "#" after every letter, and by nick within the same
		// letter. For example "B"/"Bob" sorts before "#"/"123", and "A"/"Ann" before "A"/"Amy" is
		// decided by comparing "Ann" with "Amy".
		Collections.sort(alluserList, new Comparator<EaseUser>() {
			@Override
			public int compare(EaseUser lhs, EaseUser rhs) {
				if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
					return lhs.getNick().compareTo(rhs.getNick());
				} else {
					if ("#".equals(lhs.getInitialLetter())) {
						return 1;
					} else if ("#".equals(rhs.getInitialLetter())) {
						return -1;
					} else {

						return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
					}

				}
			}
		});
		
		contactAdapter = new PickContactAdapter(GroupPickContactsActivity.this,
				R.layout.em_row_contact_with_checkbox, alluserList);
		listView.setAdapter(contactAdapter);
		(((EaseSidebar) findViewById(R.id.sidebar))).setListView(listView);
		// Tapping anywhere on a row toggles its checkbox, and that toggle runs the adapter's
		// change listener, which records the state in isCheckedArray.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				checkBox.toggle();
			}
		});
	}

	/**
	 * In create mode at least one new member is required. In every other mode the result is
	 * RESULT_OK with a possibly empty array of usernames.
	 */
	public void save(View v) {
		if (isCreatingNewGroup){
			//获取新建群组的成员
			String [] members=getToBeAddMembers().toArray(new String[]{});
			if(members.length==0){
				ShowToast.showShort(this, "请选择俱乐部好友");
				return;
			}
			notifyServiceCreateGroup(members);
		}
		else{
			setResult(RESULT_OK, new Intent().putExtra("newmembers", getToBeAddMembers().toArray(new String[] {})));
			finish();
		}
		
	}
	/**
	 * 通知服务端创建俱乐部
	 * @param members
	 */
	private void notifyServiceCreateGroup(String[] members) {
		// Nothing is sent without a network connection; the user only sees the network-break
		// toast.
		if(NetWorkUtils.isNetworkAvailable(this)){
	    	showSweetProgress("正在创建俱乐部...", false);
	    	HashMap<String, Object> sendMap = new HashMap<String, Object>();
	    	sendMap.put("token", mSpUtil.getToken());
	    	sendMap.put("group_name","未命名");
	    	sendMap.put("desc","我行我速摩托车俱乐部");
	    	sendMap.put("members", members);
	        // The club is created with a fixed name and description; the member array goes into
	        // the GET query built by ParamsUtils.
	        String requestApi = ParamsUtils.buildParams("app/group/create_group_server_easemob/", sendMap);
	        AsyncHttpUtils.getInstance(this);
	        AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
	        	@Override
	        	public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
	        			JSONObject errorResponse) {
	        		hidingSweetProgress();
	        		ShowToast.showShort(mContext,"创建失败，请稍后重试");
	        	}
	        	@Override
	        	public void onSuccess(int statusCode, Header[] headers,
	        			String rawJsonResponse, JSONObject response) {
	        		hidingSweetProgress();
	        		// parseResponse returns null, so response is always null here and only the raw
	        		// JSON string is checked. The activity closes only when
	        		// ResponseUtils.isOperationErr returns true; otherwise the progress is hidden
	        		// and the picker stays open.
	        		if(ResponseUtils.isOperationErr(mContext, rawJsonResponse)){
	        			setResult(RESULT_OK);
	        			Intent intent = new Intent();  
	        			// An open GroupsActivity reacts to this action by calling onRefresh and
	        			// loading the club list again.
	        			intent.setAction(GroupsActivity.BroadAction);  
	        			sendBroadcast(intent);
	        			finish();
	        		}
	        	}
	        	@Override
	        	protected JSONObject parseResponse(String rawJsonData,
	        			boolean isFailure) throws Throwable {
	        		return null;
	        	}
	        });
		}else{
			ShowToast.showShort(this, R.string.net_break);
		}
    }

	/**
	 * Walks isCheckedArray by position and reads the adapter item at the same index, so both must
	 * follow the same list order. Existing group members are skipped even though they show as
	 * checked.
	 */
	private List<String> getToBeAddMembers() {
		List<String> members = new ArrayList<String>();
		int length = contactAdapter.isCheckedArray.length;
		for (int i = 0; i < length; i++) {
			String username = contactAdapter.getItem(i).getUsername();
			if (contactAdapter.isCheckedArray[i] && !exitingMembers.contains(username)) {
				members.add(username);
			}
		}
		return members;
	}


	public void back(View view) {
		finish();
	}

	private class PickContactAdapter extends EaseContactAdapter {

		/**
		 * One flag per row, sized from the user list passed to the constructor. The array is never
		 * resized, so it stays valid only while that list is unchanged.
		 */
		private boolean[] isCheckedArray;

		public PickContactAdapter(Context context, int resource, List<EaseUser> users) {
			super(context, resource, users);
			isCheckedArray = new boolean[users.size()];
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			final String username = getItem(position).getUsername();
			final CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
			if (checkBox != null) {
				// Existing members get the grey checkbox style so they look fixed. Every other row
				// gets the normal selector.
				if (exitingMembers != null && exitingMembers.contains(username))
					checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_gray_selector);
				else
					checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Unchecking an existing member is undone at once: the box is checked
						// again and the flag stays true.
						if (exitingMembers.contains(username)) {
							isChecked = true;
							checkBox.setChecked(true);
						}
						// In single-select mode, checking one row clears every other flag.
						// notifyDataSetChanged then redraws the visible rows so their boxes match
						// the array.
						isCheckedArray[position] = isChecked;
						// 单选模式下取消其它选中项
						if (isSignleChecked && isChecked) {
							for (int i = 0; i < isCheckedArray.length; i++) {
								if (i != position) {
									isCheckedArray[i] = false;
								}
							}
							GroupPickContactsActivity.this.contactAdapter.notifyDataSetChanged();
						}
					}
				});
				// The listener is set before setChecked, so restoring the state of a recycled view
				// calls the listener for this position, not for the row the view showed before.
				if (exitingMembers.contains(username)){
					checkBox.setChecked(true);
					isCheckedArray[position] = true;
				}
				else {
					checkBox.setChecked(isCheckedArray[position]);
				}
			}
			return view;
		}

	}

}
