/*
 * Lets the user check club members, either to set managers or to delete members depending on the
 * launching intent, and returns the picked user names to the caller. onData requests the group's
 * members through the cached GET helper, and onOverResult parses them, sorts them and puts them
 * into the adapter. The save button collects the checked rows whose users are not already among
 * the existing members and returns them as the newmembers extra with RESULT_OK.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.ManagerPickAdapter;
import com.telvetra.app.qmotor.modle.get.ClubMember;
import com.telvetra.app.qmotor.modle.send.ClubMembersBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Description 管理员和成员选取
 */

public class ManagerPickActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener {
    public static final String PICK_TYPE = "picker_type";

    public static final String GROUP_ID = "GroupId";

    /**
     * Intent key for the user names already in the group; they are left out of the returned
     * result.
     */
    public static final String GROUP_EXITINGS = "Group_Exitings";

    private ClubMembersBean sendMap = new ClubMembersBean();

    private String groupid = "";

    private Button saveButton;

    private TextView pickerTitle;

    private List<ClubMember> allmembers;

    // 已存在成员
    private List<String> exitingMembers;

    private ListView members_listview;

    private ManagerPickAdapter mAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupid = getIntent().getStringExtra(GROUP_ID);
        exitingMembers = (ArrayList<String>) getIntent().getSerializableExtra(
                GROUP_EXITINGS);
        // An empty group id closes the screen.
        if (groupid == null || TextUtils.isEmpty(groupid)) {
            finish();
        }

        // A missing list of existing members is treated as empty, so the contains check in
        // getToBeAddMembers needs no null test.
        if (exitingMembers == null) {
            exitingMembers = new ArrayList<String>();
        }

        setContentView(R.layout.aty_managers_pick);
    }

    @Override
    protected void onInit() {
        members_listview = (ListView) findViewById(R.id.members_listview);
        members_listview.setOnItemClickListener(this);
        pickerTitle = (TextView) findViewById(R.id.picker_memebers_title);
        saveButton = (Button) findViewById(R.id.picker_save_button);

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The result holds only newly checked user names, and it is an empty array when
                // nothing has loaded.
                setResult(RESULT_OK, new Intent().putExtra("newmembers",
                        getToBeAddMembers().toArray(new String[]{})));
                finish();
            }
        });

    }

    @Override
    protected void onData() {
        String pickType = getIntent().getStringExtra(PICK_TYPE);

        // Only the title and the button label differ between the two modes; the request and the
        // returned result are built the same way.
        if (pickType.equals("pickManagers")) {
            pickerTitle.setText("设置管理员");
            saveButton.setText("确认");
        } else if (pickType.equals("deleteMembers")) {
            pickerTitle.setText("俱乐部成员");
            saveButton.setText("删除");
        }

        sendMap.setToken(mSpUtil.getToken());
        sendMap.setGroup_Id(groupid);
        // The request asks for members with start 0 and end 200.
        sendMap.setStart(0);
        sendMap.setEnd(200);
        String requestApi = ParamsUtils.getResponseStr(
                "app/group/group_users/", sendMap);
        AsyncCacheHttpForGet
                .getInstance(ManagerPickActivity.this);
        AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
    }

    protected void showPickMembersView() {
        // Members with the same initial letter are sorted by nickname, and otherwise by letter,
        // with '#' placed after every other letter: initials A, #, B come out as A, B, #.
        Collections.sort(allmembers, new Comparator<ClubMember>() {
            public int compare(ClubMember lhs, ClubMember rhs) {
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getNickName().compareTo(rhs.getNickName());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(
                            rhs.getInitialLetter());
                }
            }
        });
        mAdapter = new ManagerPickAdapter(ManagerPickActivity.this, allmembers,
                exitingMembers);
        members_listview.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only the check box in the tapped row is toggled here; getToBeAddMembers reads the
        // selection back from the adapter's isCheckedArray.
        CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
        cb.toggle();
    }

    private List<String> getToBeAddMembers() {
        List<String> members = new ArrayList<String>();
        // Before any list has loaded there is no adapter, so an empty list is returned.
        if (mAdapter == null) {
            return members;
        }
        int len = mAdapter.isCheckedArray.length;
        for (int position = 0; position < len; position++) {
            String username = mAdapter.getItem(position).getHxUserName();
            // A checked row whose user is already in the existing list is skipped, so only new
            // names are returned.
            if (mAdapter.isCheckedArray[position]
                    && !exitingMembers.contains(username)) {
                members.add(username);
            }
        }
        return members;
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    public void onOverResult(String request, String result) {
        allmembers = ResponseUtils.getallClubMembers(
                ManagerPickActivity.this, result);
        // A null or empty list leaves the screen without an adapter, so saving returns no names.
        if (allmembers != null && allmembers.size() > 0) {
            showPickMembersView();
        }
    }

}
