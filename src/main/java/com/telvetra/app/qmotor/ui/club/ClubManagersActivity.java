/*
 * Shows a club's managers in a grid, lets the owner add managers through a picker screen, and lets
 * a long press remove any manager other than the signed-in user. The group id and owner flag come
 * from the launching intent. onData calls loadingManagers, whose success handler fills mangerslist
 * and calls showManagersView. When isOwner is set, a placeholder entry whose avatar is "AddButton"
 * is appended last, and both click handlers rely on that marker and its position. Adding and
 * removing both call the set_groupusersadmin endpoint with a y or n flag, then reload the list
 * from the server.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.ActionSheet;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.EmMembersAdapter;
import com.telvetra.app.qmotor.modle.get.ClubMember;
import com.telvetra.app.qmotor.modle.send.GroupManger;
import com.telvetra.app.qmotor.modle.send.NewGroup;
import com.telvetra.app.qmotor.ui.find.UserHomepagerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ClubManagersActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ActionSheet.ActionSheetListener {

	/**
	 * Request code matched in onActivityResult to recognise the result of the manager picker.
	 */
	private static final int REQUEST_CODE_ADD_MANAGER = 2000;
	private GridView managersView;
	private EmMembersAdapter mAdapter = null;
	private String group_id = "";
	private List<ClubMember> mangerslist = new ArrayList<ClubMember>();
	private boolean isOwner = false;
	/**
	 * Index into mangerslist saved by onItemLongClick and read by onSheetClick once the action
	 * sheet is answered.
	 */
	private int deletePosition =0;
	/**
	 * Action sheet entries as string resource ids; onSheetClick compares the chosen id against
	 * this same resource.
	 */
	private static final int[] sheetItems = { R.string.delete_club_manager };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group_id = this.getIntent().getStringExtra("Group_Id");
		isOwner = this.getIntent().getBooleanExtra("is_group_manager", false);
		// finish() only marks the activity to close, so setContentView below still runs when the
		// id is empty.
		if (TextUtils.isEmpty(group_id)) finish();
		setContentView(R.layout.aty_club_managers);
	}

	@Override
	protected void onInit() {
		managersView = (GridView) findViewById(R.id.managers_gridview);
		managersView.setOnItemClickListener(this);
		managersView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onData() {
		loadingManagers();
	}

	private void loadingManagers() {
		if (NetWorkUtils.isNetworkAvailable(ClubManagersActivity.this)) {
			final HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", mSpUtil.getToken());
			// The group id is sent under the huanxin_id key, alongside the stored token.
			map.put("huanxin_id", group_id);
			String requestApi = ParamsUtils.buildParams("app/group/list_groupusersadmin/", map);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					ShowToast.showShort(ClubManagersActivity.this, R.string.net_break);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String response, JSONObject arg3) {
					// The fresh list replaces the old one, so the placeholder added by an earlier
					// showManagersView is dropped and appended again exactly once; on a null
					// result showManagersView is skipped.
					mangerslist = ResponseUtils.getClubManagers(mContext, response);
					if (mangerslist != null) { showManagersView(); }
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {return null;}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	protected void showManagersView() {
		// The placeholder goes last so that onItemClick can exclude it by stopping at size - 1.
		if(isOwner){
			// Placeholder entry rendered as the "add manager" button
			ClubMember adder = new ClubMember();
			adder.setAvatar("AddButton");
			adder.setNickName("");
			mangerslist.add(adder);
		}
		// With an empty list nothing is bound, so the grid keeps whatever adapter it already had.
		if (mangerslist.size() > 0) {
			if (mAdapter != null) {
				mAdapter = null;
			}
			// A new adapter is built on each call instead of refreshing the old one, so it picks
			// up the replaced list object.
			mAdapter = new EmMembersAdapter(this, mangerslist, 2);
			managersView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		if(mangerslist.get(position).getAvatar().equals("AddButton")){
			List<String> mangers = new ArrayList<String>();
			// Collects the hx user names of the existing managers, stopping before the last entry,
			// which is the placeholder; for example, three managers plus the button give size 4
			// and names from indices 0 to 2, which are passed as Group_Exitings.
			for(int i=0; i<mangerslist.size()-1; i++){
				mangers.add(mangerslist.get(i).getHxUserName());
			}
			intent.setClass(ClubManagersActivity.this, ManagerPickActivity.class);
			intent.putExtra("picker_type", "pickManagers");
			intent.putExtra("GroupId", group_id);
			intent.putExtra("Group_Exitings", (Serializable)mangers);
			startActivityForResult(intent, REQUEST_CODE_ADD_MANAGER);
		}else{
			intent.setClass(ClubManagersActivity.this, UserHomepagerActivity.class);
			// Tapping a real manager opens that user's homepage, keyed by hx user name.
			intent.putExtra("user_hx_id", mangerslist.get(position).getHxUserName());
			startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result is handled; a cancelled picker leaves the list untouched.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case REQUEST_CODE_ADD_MANAGER:
				if(data!=null){
					String[] newmembers = data.getStringArrayExtra("newmembers");
					if (newmembers != null && newmembers.length > 0) {
						settingManagers(newmembers);
					}
				}
				break;
			}		
		}
	}
	
	/**
	 * Builds one entry per picked hx user with the manager flag y and sends them all in one
	 * request built from the NewGroup object.
	 */
	private void settingManagers(String[] members) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			NewGroup sendInfo = new NewGroup();
			sendInfo.setToken(mSpUtil.getToken());
			sendInfo.setHxGroupId(group_id);
			List<GroupManger> sendMembers = new ArrayList<GroupManger>();
			for (int i = 0; i < members.length; i++) {
				GroupManger item = new GroupManger();
				item.setHxMember(members[i]);
				item.setIsManger("y");
				sendMembers.add(item);
			}
			sendInfo.setMembers(sendMembers);
			String requestApi = ParamsUtils.getResponseStr("app/group/set_groupusersadmin/", sendInfo);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					ShowToast.showShort(ClubManagersActivity.this, R.string.net_break);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String response, JSONObject arg3) {
					// When ResponseUtils.isOperationErr returns true for the response, the list is
					// reloaded from the server instead of being patched locally.
					if (ResponseUtils.isOperationErr(mContext, response)) {
						loadingManagers();
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	/**
	 * Takes a View argument so a layout can bind it as a click handler; it simply closes the
	 * screen.
	 */
	public void finish(View view){
		this.finish();
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		if (stringId == R.string.delete_club_manager) {
			// deletePosition was set by the long press that opened this sheet.
			deleteManagers(mangerslist.get(deletePosition).getHxUserName());
		}
	}
	
	private void deleteManagers(String hxUserName) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			NewGroup sendInfo = new NewGroup();
			sendInfo.setToken(mSpUtil.getToken());
			sendInfo.setHxGroupId(group_id);
			List<GroupManger> sendMembers = new ArrayList<GroupManger>();
			GroupManger item = new GroupManger();
			item.setHxMember(hxUserName);
			// Uses the same endpoint as settingManagers, but with the flag n and a single member.
			item.setIsManger("n");
			sendMembers.add(item);
			sendInfo.setMembers(sendMembers);
			String requestApi = ParamsUtils.getResponseStr("app/group/set_groupusersadmin/", sendInfo);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					ShowToast.showShort(ClubManagersActivity.this, R.string.net_break);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String response, JSONObject arg3) {
					if (ResponseUtils.isOperationErr(mContext, response)) {
						loadingManagers();
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores the placeholder and the signed-in user's own entry, so managers cannot remove
		// themselves here; returning true consumes the press so no item click follows.
		if(!mangerslist.get(position).getAvatar().equals("AddButton")&&!mangerslist.get(position).getHxUserName().equals(EMHelper.getInstance().getCurrentUsernName())){
			deletePosition = position;
			AppUtils.showActionSheet(ClubManagersActivity.this, sheetItems, this);
		}
		return true;
	}
}
