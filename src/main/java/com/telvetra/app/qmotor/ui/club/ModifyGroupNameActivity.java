/*
 * Lets the user rename a group. The current name from the intent is put into the edit field,
 * onSave checks the trimmed input, and modifyGroupInfos sends it to the server. Only a response
 * that ResponseUtils.isOperationErr accepts leads to ModifyOk, which broadcasts the new name under
 * the action ModifyGroupInfo and closes the screen; failures leave the screen open for another
 * try.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @Description 修改群组名称
 */
public class ModifyGroupNameActivity extends BaseFragmentActivity {

    private EditText nameEdt;

    private String groupId = "";

    private String oldname = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_modify_group_name);
    }

    @Override
    protected void onInit() {
        nameEdt = (EditText) findViewById(R.id.modify_group_edt);

    }

    @Override
    protected void onData() {
        groupId = getIntent().getStringExtra("Group_Id");
        oldname = getIntent().getStringExtra("OldName");

        // An empty group id closes the screen.
        if (groupId == null || TextUtils.isEmpty(groupId)) {
            finish();
        }

        // A missing old name leaves the field empty.
        if (!TextUtils.isEmpty(oldname)) {
            nameEdt.setText(oldname);
        }
    }

    /**
     * Empty input puts an error on the field and sends nothing; a name equal to the old one closes
     * the screen without a request, since nothing would change.
     */
    public void onSave(View v) {
        String newName = nameEdt.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            nameEdt.setError("昵称不能为空");
            return;
        }

        if (newName.equals(oldname)) {
            finish();
            return;
        }

        modifyGroupInfos(newName);
    }

    private void modifyGroupInfos(String newName) {
        // Without a network a toast is shown and the screen stays open.
        if (NetWorkUtils
                .isNetworkAvailable(ModifyGroupNameActivity.this)) {

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("token", mSpUtil.getToken());
            params.put("huanxin_id", groupId);
            params.put("groupname", newName);
            String requestApi = ParamsUtils.buildParams(
                    "app/group/modify_groupname_server_easemob/", params);
            AsyncHttpUtils
                    .getInstance(ModifyGroupNameActivity.this);
            AsyncHttpUtils.get(requestApi,
                    new BaseJsonHttpResponseHandler<JSONObject>() {
                        @Override
                        public void onFailure(int arg0, Header[] arg1,
                                              Throwable arg2, String arg3, JSONObject arg4) {
                            ShowToast.showShort(ModifyGroupNameActivity.this,
                                    "保存失败，请重试");
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1,
                                              String arg2, JSONObject arg3) {
                            // parseResponse returns null, so only the raw body arg2 is checked; a
                            // false result leaves the screen open.
                            if (ResponseUtils.isOperationErr(
                                    mContext, arg2)) {
                                ModifyOk();
                            }
                        }

                        @Override
                        protected JSONObject parseResponse(
                                String arg0, boolean arg1) throws Throwable {
                            return null;
                        }
                    });
        } else {
            ShowToast.showShort(ModifyGroupNameActivity.this,
                    R.string.net_break);
        }
    }

    private void ModifyOk() {
        Intent intent = new Intent();
        intent.setAction("ModifyGroupInfo");
        // The name is read from the field again and trimmed, so it matches what onSave sent as
        // long as the text was not edited in the meantime.
        intent.putExtra("ModifyName", nameEdt.getText().toString().trim());
        sendBroadcast(intent);
        ShowToast.showShort(ModifyGroupNameActivity.this, "已保存！");
        finish();
    }

    public void onBack(View v) {
        finish();
    }
}
