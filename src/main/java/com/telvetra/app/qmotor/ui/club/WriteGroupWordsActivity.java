/*
 * Lets the user edit one text field of a club, picked by the ModifyType extra, and sends the
 * change to the server. onData reads the club id, field type and old text from the launching
 * Intent, sets the title and fills the editor. onSave checks the new text and passes it to one of
 * two request methods, whose callbacks share the saveView field to re-enable the button. A
 * successful save broadcasts the action "ModifyGroupInfo" and closes the screen.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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
 * 编辑俱乐部文字信息
 */
public class WriteGroupWordsActivity extends BaseFragmentActivity {

	private String groupId;
	/**
	 * Starts empty, but onData replaces it with the OldMsg extra, which is null when that extra is
	 * absent; then the unchanged-text check in onSave never matches and any non-empty text is
	 * sent.
	 */
	private String oldMsg = "";
	private String modifyType;

	private TextView textView;
	private EditText contentEdt;
	/**
	 * The tapped save button, kept so the network callbacks and the offline branch can enable it
	 * again after a failed attempt.
	 */
	private View saveView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_modify_club_group_info);
	}

	@Override
	protected void onInit() {
		textView = (TextView) findViewById(R.id.title_modify_info);
		contentEdt = (EditText) findViewById(R.id.modify_group_infos_edt);

	}

	@Override
	protected void onData() {

		groupId = getIntent().getStringExtra("Group_Id");
		modifyType = getIntent().getStringExtra("ModifyType");
		oldMsg = getIntent().getStringExtra("OldMsg");
		if (groupId == null || TextUtils.isEmpty(groupId)) {
			finish();
		}

		// modifyType picks the title and is also sent as the "key" parameter ("nick" is the user's own
		// nickname in the club, sent to its own path). Only these four values get a title; any other
		// value closes the screen.
		if (modifyType.equals("announcement")) {
			textView.setText("修改俱乐部公告");
		} else if (modifyType.equals("rule")) {
			textView.setText("修改俱乐部章程");
		} else if (modifyType.equals("introduce")) {
			textView.setText("修改俱乐部介绍");
		} else if (modifyType.equals("nick")) {
			textView.setText("修改我在俱乐部的昵称");
		} else {
			finish();
		}
		if (!TextUtils.isEmpty(oldMsg)) {
			contentEdt.setText(oldMsg);
		}
	}

	public void onSave(View v) {
		// Text is trimmed before the checks, so input of only spaces counts as empty, and "abc "
		// against an old "abc" just closes without a request.
		String newMsg = contentEdt.getText().toString().trim();
		if (TextUtils.isEmpty(newMsg)) {
			contentEdt.setError("修改内容不能为空");
		} else if (newMsg.equals(oldMsg)) {
			finish();
		} else if (modifyType.equals("nick")) {
			saveView = v;
			v.setEnabled(false);
			modifyGroupNickname(newMsg);
		} else {
			// The save button is disabled while a request is pending, so repeated taps do not post the
			// same change again.
			saveView = v;
			v.setEnabled(false);
			modifyGroupInfos(newMsg);
		}
	}

	/**
	 * Posts the change with the field name as "key" and the text as "value"; without a network
	 * connection it shows a toast and re-enables the button at once instead of sending.
	 */
	private void modifyGroupInfos(String newMsg) {
		if (NetWorkUtils.isNetworkAvailable(WriteGroupWordsActivity.this)) {

			RequestParams params = new RequestParams();
			params.put("token", mSpUtil.getToken());
			params.put("huanxin_id", groupId);
			params.put("key", modifyType);
			params.put("value", newMsg);

			AsyncHttpUtils.getInstance(WriteGroupWordsActivity.this);
			AsyncHttpUtils.post(
					"app/group/modify_groupinfo", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
							ShowToast.showShort(WriteGroupWordsActivity.this, "保存失败");
							saveView.setEnabled(true);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							// ModifyOk runs only when ResponseUtils.isOperationErr returns true
							// for the raw body; otherwise the button is enabled again so the user
							// can retry.
							if (ResponseUtils.isOperationErr(mContext,
									rawJsonResponse))
								ModifyOk();
							else
								saveView.setEnabled(true);
						}

						@Override
						protected JSONObject parseResponse(
								String rawJsonData,
								boolean isFailure)
								throws Throwable {
							// Returning null skips JSON parsing, so the response argument in
							// onSuccess is null and only rawJsonResponse is used.
							return null;
						}

					});
		} else {
			ShowToast.showShort(WriteGroupWordsActivity.this,
					R.string.net_break);
			saveView.setEnabled(true);
		}
	}

	/**
	 * Renames the current chat user in the club: the parameters, with the logged-in user id from
	 * EMChatManager as "members", are built into the URL by ParamsUtils and sent as a GET, with
	 * the same callbacks as modifyGroupInfos.
	 */
	private void modifyGroupNickname(String nickname) {
		if (NetWorkUtils.isNetworkAvailable(WriteGroupWordsActivity.this)) {
			HashMap<String, Object> nickMap = new HashMap<String, Object>();
			nickMap.put("token", mSpUtil.getToken());
			nickMap.put("huanxin_id", groupId);
			nickMap.put("members", EMChatManager.getInstance().getCurrentUser());
			nickMap.put("nickname", nickname);

			String requestApi = ParamsUtils.buildParams(
					"app/group/modify_groupuser_nickname/", nickMap);

			AsyncHttpUtils.getInstance(WriteGroupWordsActivity.this);
			AsyncHttpUtils.get(
					requestApi,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
							ShowToast.showShort(WriteGroupWordsActivity.this, "保存失败");
							saveView.setEnabled(true);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							if (ResponseUtils.isOperationErr(mContext,
									rawJsonResponse))
								ModifyOk();
							else
								saveView.setEnabled(true);
						}

						@Override
						protected JSONObject parseResponse(
								String rawJsonData,
								boolean isFailure)
								throws Throwable {
							return null;
						}

					});
		} else {
			ShowToast.showShort(WriteGroupWordsActivity.this,
					R.string.net_break);
			saveView.setEnabled(true);
		}

	}

	/**
	 * The ModifyName extra is empty, so the broadcast carries no new value, only the fact that a
	 * change was saved.
	 */
	private void ModifyOk() {
		Intent intent = new Intent();
		intent.setAction("ModifyGroupInfo");
		intent.putExtra("ModifyName", "");
		sendBroadcast(intent);
		ShowToast.showShort(WriteGroupWordsActivity.this, "已保存！");
		finish();
	}

	public void onBack(View v) {
		finish();
	}

}
