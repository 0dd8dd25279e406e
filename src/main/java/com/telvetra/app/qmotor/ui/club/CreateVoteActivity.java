/*
 * Form screen for creating a two-sided vote on a club activity. onData reads the activity id from
 * the "ACTIVITY_ID" extra and closes the screen if it is empty. A tap on save checks the title and
 * then the pro and con viewpoints, and createVote sends them with the current time as a GET
 * request. An accepted reply broadcasts "CreateVoteOk", shows a toast and closes the screen.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新建投票
 * 
 */
public class CreateVoteActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Button saveVote;
	private EditText name_edt, desc_edt, zheng_edt, fan_edt;
	private String activity_id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_vote_new);
	}

	@Override
	protected void onInit() {
		name_edt = (EditText) findViewById(R.id.vote_name_edt);
		desc_edt = (EditText) findViewById(R.id.vote_desc_edt);
		saveVote = (Button) findViewById(R.id.saveVote);
		saveVote.setOnClickListener(this);
		zheng_edt = (EditText) findViewById(R.id.zhengfang_edt);
		fan_edt = (EditText) findViewById(R.id.fanfang_edt);
	}

	@Override
	protected void onData() {
		activity_id = getIntent().getStringExtra("ACTIVITY_ID");
		if (TextUtils.isEmpty(activity_id)) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveVote:
			// The description is optional; only the title and the two viewpoints are required, and
			// the first empty one gets an error and stops the save.
			if (TextUtils.isEmpty(name_edt.getText().toString())) {
				name_edt.setError("请输入投票标题");
			} else if (TextUtils.isEmpty(zheng_edt.getText().toString())) {
				zheng_edt.setError("请输入正方观点");
			} else if (TextUtils.isEmpty(fan_edt.getText().toString())) {
				fan_edt.setError("请输入反方观点");
			} else {
				// The title and description are trimmed; the two viewpoints are sent as typed.
				createVote(name_edt.getText().toString().trim(), desc_edt
						.getText().toString().trim(), zheng_edt.getText()
						.toString(), fan_edt.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 创建投票
	 * 
	 * @param name
	 *            投票标题
	 * @param desc
	 *            投票描述
	 * @param zhengStr
	 *            正方观点描述
	 * @param fanStr
	 *            反方观点描述
	 */
	private void createVote(String name, String desc, String zhengStr,
			String fanStr) {
		// Without a network connection nothing is sent, the button stays enabled and a toast
		// reports the loss of connection.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// The button is disabled while the request is in flight to block repeat taps; a
			// failure, or a reply that is not accepted, enables it again.
			saveVote.setEnabled(false);
			HashMap<String, Object> voteMap = new HashMap<>();
			voteMap.put("token", mSpUtil.getToken());
			voteMap.put("activity_id", this.activity_id);
			voteMap.put("time", TimeMangerUtil.getNowDate());
			voteMap.put("name", name);
			voteMap.put("desc", desc);
			voteMap.put("y_viewpoint", zhengStr);
			voteMap.put("n_viewpoint", fanStr);
			// ParamsUtils.buildParams turns the map into the request path used by the GET call.
			String requestApi = ParamsUtils.buildParams(
					"app/group/create_activity_vote/", voteMap);
			AsyncHttpUtils.getInstance(CreateVoteActivity.this);
			AsyncHttpUtils
					.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						protected JSONObject parseResponse(String arg0,
								boolean arg1) throws Throwable {
							// No JSON is parsed, so response is always null and onSuccess works
							// from the raw reply text.
							return null;
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable e,
								String rawJsonData, JSONObject response) {
							saveVote.setEnabled(true);

						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String rawJsonResponse,
								JSONObject response) {
							// CreateOk runs only when isOperationErr returns true. Otherwise the
							// button is enabled again.
							if (ResponseUtils.isOperationErr(
									CreateVoteActivity.this, rawJsonResponse)) {
								CreateOk();
							} else {
								saveVote.setEnabled(true);
							}
						}
					});

		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * 创建投票成功
	 */
	private void CreateOk() {
		// The broadcast carries only the action "CreateVoteOk"; receivers registered for it learn
		// that a vote was added.
		Intent intent = new Intent("CreateVoteOk");
		sendBroadcast(intent);
		ShowToast.showShort(this, "创建成功");
		finish();
	}

	public void finish(View view) {
		finish();
	}
}
