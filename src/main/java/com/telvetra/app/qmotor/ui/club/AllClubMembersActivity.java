/*
 * Shows a club's members in a grid and lets managers add or remove members, while other users
 * leave the club or the owner dissolves it. onData reads the group id and role flags from the
 * Intent. It registers a listener that closes the screen if this group is dissolved or the user is
 * removed, starts a background refresh of the chat group, and requests the member list through the
 * cached GET helper. onOverResult receives the list, and showMembersView rebuilds the grid.
 * Tapping the extra add or delete cell opens a picker; its result is posted to the server, and a
 * success runs refreshUI again. onCreate pushes the activity onto ActivitiesManager, and onDestroy
 * pops it and removes the listener.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.ui.EaseGroupRemoveListener;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.im.ui.GroupPickContactsActivity;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.CustomDialog;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.EmMembersAdapter;
import com.telvetra.app.qmotor.modle.get.ClubMember;
import com.telvetra.app.qmotor.modle.send.ClubMembersBean;
import com.telvetra.app.qmotor.ui.find.UserHomepagerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 类说明    所有的俱乐部成员展示
 */
public class AllClubMembersActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener ,View.OnClickListener,AsyncCacheHttpForGet.LoadOverListener{

    /**
     * Request codes that let onActivityResult tell the add picker's result from the delete
     * picker's result.
     */
    public static final int ADD_PICKMEMBER = 6677;
    public static final int DELETE_PICKMEMBER = 6678;

    private TextView clubCount;   //成员数量
    private GridView mListview;   //成员列表
    private Button exitBtn;       //退出该俱乐部

    /**
     * Query for the member list, filled once in onData and reused by every refreshUI call.
     */
    private ClubMembersBean sendMap = new ClubMembersBean();
    private EMGroup group;
    /**
     * Replaced on each list load. showMembersView appends the add and delete cells to it, so it
     * can hold more entries than the club has members.
     */
    private List<ClubMember> members = new ArrayList<ClubMember>();
    private EmMembersAdapter mAdapter = null;

    private String groupid = "";     //俱乐部ID
    /**
     * Only managers get the add and delete cells in the grid.
     */
    private boolean isManager;       //是否是管理员-是则显示增加和减少成员
    /**
     * Chooses between dissolving the club and leaving it, both for the button text and for the
     * dialog in onClick.
     */
    private boolean isOwner;         //是否是群主-是则显示解散俱乐部
    private CustomDialog mDialog = null;
    private GroupRemoveListener groupRemoveListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_club_all_members);
        ActivitiesManager.getInstance().push(this);
    }

    @Override
    protected void onInit() {
        clubCount = (TextView) findViewById(R.id.members_count);
        mListview = (GridView) findViewById(R.id.members_gridview);
        exitBtn = (Button) findViewById(R.id.club_exit_btn);
        exitBtn.setOnClickListener(this);
        mListview.setOnItemClickListener(this);
    }


    /**
     * When it equals "club_intro", showMembersView hides the exit button.
     */
    private String clubIntro = null;
    @Override
    protected void onData() {
        groupid = getIntent().getStringExtra("Group_Id");
        isManager = getIntent().getBooleanExtra("Is_Manager",false);
        isOwner = getIntent().getBooleanExtra("Is_Owner",false);
        clubIntro = getIntent().getStringExtra("Club_Intro");

        if (groupid == null || TextUtils.isEmpty(groupid)){
            finish();
        }

        if (isOwner){
            exitBtn.setText("解散俱乐部");
        }else{
            exitBtn.setText("删除并退出");
        }

        //群组监听
        group = EMGroupManager.getInstance().getGroup(groupid);
        // Kept in a field so that onDestroy can remove the same instance.
        groupRemoveListener = new GroupRemoveListener();
        EMGroupManager.getInstance().addGroupChangeListener(groupRemoveListener);
        // Runs in the background. The group field assigned just above comes from the local store
        // and may be null; onItemClick checks for that.
        updateGroup();

        sendMap.setToken(mSpUtil.getToken());
        sendMap.setGroup_Id(groupid);
        // Requests members from index 0 to 200.
        sendMap.setStart(0);
        sendMap.setEnd(200);
        refreshUI();
    }

    /**
     * Nothing is returned here; the loaded text arrives later in onOverResult through the
     * LoadOverListener passed as this.
     */
    private void refreshUI(){
        String requestApi = ParamsUtils.getResponseStr("app/group/group_users/", sendMap);
        AsyncCacheHttpForGet.getInstance(this);
        AsyncCacheHttpForGet.getCacheHttp(requestApi,this);
    }


    /** 展示所有的成员 */
    protected void showMembersView() {
        // The button is hidden or shown on each load, so the Club_Intro extra decides it every
        // time.
        if (clubIntro!=null && clubIntro.equals("club_intro")){
            exitBtn.setVisibility(View.GONE);
        }else{
            exitBtn.setVisibility(View.VISIBLE);
        }
        // The count is read before the add and delete cells are appended, so it shows real members
        // only. For example, 5 members give "5人" and, for a manager, a grid of 7 cells.
        clubCount.setText("俱乐部成员:"+members.size()+"人");
        if (isManager){
            // Marker entries: onItemClick recognises them by the avatar strings "AddButton" and
            // "DeleteButton", so those strings must match in both places.
            ClubMember adder = new ClubMember();
            adder.setAvatar("AddButton");
            adder.setNickName("");
            members.add(adder);
            ClubMember delete = new ClubMember();
            delete.setAvatar("DeleteButton");
            delete.setNickName("");
            members.add(delete);
        }

        // A new adapter is built on every load rather than updating the old one.
        if (mAdapter != null){
            mAdapter = null;
        }
        mAdapter = new EmMembersAdapter(this,members,1);
        mListview.setAdapter(mAdapter);
    }


    /** 点击成员 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position indexes members, marker cells included, so the marker checks must come
        // before the profile case.
        if (members.get(position).getAvatar().equals("AddButton")){
            intent.setClass(this,GroupPickContactsActivity.class);
            intent.putExtra("pick_members_type","AddClubMembers");   //是批量增加好友
            intent.putExtra("groupId",groupid);
            startActivityForResult(intent, ADD_PICKMEMBER);

        }else if(members.get(position).getAvatar().equals("DeleteButton")){  //是批量删除好友
            // The current user and, when the group is cached, its owner are passed as
            // Group_Exitings to the delete picker.
            List<String> keepings = new ArrayList<>();
            keepings.add(EMChatManager.getInstance().getCurrentUser());
            if (group != null) {
                keepings.add(group.getOwner());
            }
            intent.setClass(this,ManagerPickActivity.class);
            intent.putExtra("picker_type","deleteMembers");
            intent.putExtra("GroupId",groupid);
            intent.putExtra("Group_Exitings",(Serializable)keepings);
            startActivityForResult(intent, DELETE_PICKMEMBER);
        }else{
            intent.setClass(this, UserHomepagerActivity.class);
            intent.putExtra("user_hx_id", members.get(position).getHxUserName());
            startActivity(intent);
        }
    }


    /** 选择成员后的回调 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Submission happens only for RESULT_OK with a non-empty newmembers array. The progress
        // shown next is hidden in every outcome of addingMembers and deleteMembers.
        if (resultCode == RESULT_OK){
            if (data!=null){
                String[] newmembers = data.getStringArrayExtra("newmembers");
                if (newmembers!=null && newmembers.length>0){
                    if (requestCode == ADD_PICKMEMBER){
                        showSweetProgress("数据提交中",false);
                        addingMembers(newmembers);
                    }else if (requestCode == DELETE_PICKMEMBER){
                        showSweetProgress("数据提交中",false);
                        deleteMembers(newmembers);
                    }
                }
            }
        }
    }

    /** 批量增加成员 */
    private void addingMembers(String[] members) {
        // The parameter shadows the members field, so the ids sent are the picked ones, not the
        // grid contents.
        if (NetWorkUtils.isNetworkAvailable(this)){
            // This local map shadows the ClubMembersBean field, so the member list query used by
            // refreshUI is left unchanged.
            HashMap<String, Object> sendMap = new HashMap<String, Object>();
            sendMap.put("token", mSpUtil.getToken());
            sendMap.put("huanxin_id", groupid);
            sendMap.put("members", members);
            String requestApi = ParamsUtils.buildParams("app/group/add_groupusers_server_easemob/", sendMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {
                    hidingSweetProgress();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String result, JSONObject jsonObject) {
                    hidingSweetProgress();
                    // The list is reloaded only when ResponseUtils.isOperationErr returns true;
                    // otherwise only the progress is hidden.
                    if (ResponseUtils.isOperationErr(mContext,result)){
                        refreshUI();
                    }
                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });
        }else{
            // The no-network path must also hide the progress opened in onActivityResult.
            hidingSweetProgress();
            ShowToast.showShort(this, R.string.net_break);
        }
    }


    /** 批量删除成员 */
    private void deleteMembers(String[] members) {
        if (NetWorkUtils.isNetworkAvailable(this)){
            HashMap<String, Object> sendMap = new HashMap<String, Object>();
            sendMap.put("token", mSpUtil.getToken());
            sendMap.put("huanxin_id", groupid);
            sendMap.put("members", members);
            // Same endpoint and request shape as exitGropFromSevers, which sends a single id.
            String requestApi = ParamsUtils.buildParams("app/group/delete_groupusers_server_easemob/", sendMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {
                    hidingSweetProgress();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String result, JSONObject jsonObject) {
                    hidingSweetProgress();
                    if (ResponseUtils.isOperationErr(mContext, result)) {
                        refreshUI();
                    }
                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });
        }else{
            hidingSweetProgress();
            ShowToast.showShort(this, R.string.net_break);
        }
    }


    /** 后退 */
    public void finish(View view){
        finish();
    }


    @Override
    public void onClick(View v) {
        // The exit button is the only view handled; the dialog's confirm button starts the server
        // call, and its other button just dismisses it.
        switch (v.getId()){
            case R.id.club_exit_btn:
                mDialog = new CustomDialog(this);
                if(isOwner) {
                    mDialog.showNoticeDialog("确认解散该俱乐部吗？解散俱乐部将删除俱乐部所有信息",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                    deleteGropFromSevers();

                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            });
                }else{
                    mDialog.showNoticeDialog("确认退出该俱乐部吗？退出俱乐部将无法再收到俱乐部消息",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                    exitGropFromSevers(EMChatManager.getInstance().getCurrentUser());
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            });
                }
                break;
        }
    }

    /** 删除俱乐部通知服务器 */
    private void deleteGropFromSevers() {
        // On success the screen closes with RESULT_OK, along with the chat screen if ChatActivity
        // holds an instance. On failure or without a network only a toast appears.
        if (NetWorkUtils.isNetworkAvailable(this)){
            HashMap<String, Object> sendMap = new HashMap<String, Object>();
            sendMap.put("token", mSpUtil.getToken());
            sendMap.put("huanxin_id", groupid);
            String requestApi = ParamsUtils.buildParams("app/group/delete_group_server_easemob/", sendMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {
                    ShowToast.showShort(mContext, "解散俱乐部失败,请稍后再试");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String result, JSONObject jsonObject) {
                    if (ResponseUtils.isOperationErr(mContext, result)) {
                        setResult(RESULT_OK);
                        finish();
                        if (ChatActivity.activityInstance != null){
                            ChatActivity.activityInstance.finish();
                        }
                    }
                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });
        }else{
            ShowToast.showShort(this,R.string.net_break);
        }
    }


    /** 退出俱乐部通知服务器 */
    private void exitGropFromSevers(String deleteName) {
        if (NetWorkUtils.isNetworkAvailable(this)){
            // The current user's id is wrapped in a one-element array so leaving reuses the
            // member-deletion request.
            List<String> deleteStr = new ArrayList<>();
            deleteStr.add(deleteName);

            HashMap<String, Object> sendMap = new HashMap<String, Object>();
            sendMap.put("token", mSpUtil.getToken());
            sendMap.put("huanxin_id", groupid);
            sendMap.put("members", deleteStr.toArray());
            String requestApi = ParamsUtils.buildParams("app/group/delete_groupusers_server_easemob/", sendMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {
                    ShowToast.showShort(mContext, "退出俱乐部失败,请稍后再试");
                }

                @Override
                public void onSuccess(int i, Header[] headers, String result, JSONObject jsonObject) {
                    if (ResponseUtils.isOperationErr(mContext, result)) {
                        setResult(RESULT_OK);
                        Intent intent = new Intent();
                        // Broadcast with the action "group_has_change" so receivers can react
                        // before the screens close.
                        intent.setAction("group_has_change");
                        sendBroadcast(intent);

                        // Closing goes through ActivitiesManager.popAll(true) instead of finish(),
                        // and the chat screen is finished separately below.
                        ActivitiesManager.getInstance().popAll(true);
                        if (ChatActivity.activityInstance != null){
                            ChatActivity.activityInstance.finish();
                        }
                    }
                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });
        }else{
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    /**
     * 从环信公共接口拉取group的信息
     */
    protected void updateGroup() {
        // Fetches the group from the server on a background thread and stores it locally. Any
        // exception is dropped, and the group field is not reassigned, so it keeps what onData
        // read.
        new Thread(new Runnable() {
            public void run() {
                try {
                    final EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupid);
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

    @Override
    public void onOverResult(String request, String result) {
        // When parsing yields null, the previous members list and grid stay as they were.
        List<ClubMember> list = ResponseUtils.getallClubMembers(this,result);
        if (list!=null){
            members = list;
            showMembersView();
        }
    }


    @Override
    protected void onDestroy() {
        // Pops what onCreate pushed, and removes the listener so it cannot finish this activity
        // after it is destroyed.
        ActivitiesManager.getInstance().pop(this);
        if (groupRemoveListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupRemoveListener);
        }
        super.onDestroy();
    }

    /**
     * 群组解散或被T事件
     *
     */
    private class GroupRemoveListener extends EaseGroupRemoveListener {

        /**
         * Both events close the screen when they concern this group.
         */
        @Override
        public void onUserRemoved(String groupId, String groupName) {
            // TextUtils.equals also copes with null ids; events for other groups are ignored.
            if (TextUtils.equals(groupid, groupId)) {
                finish();
            }
        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            if (TextUtils.equals(groupid, groupId)) {
                finish();
            }
        }
    }
}
