/*
 * Collects a name, total distance, start time, planned day count and an optional summary from a
 * form, and posts them with the stored user id and token to app/group/create_group_activity/. The
 * start time comes only from the DatePickerWindow callback onClickOkDate, which stores it in
 * strTime and shows it; saveAct checks strTime, not the text view. While a request is pending the
 * save button is disabled and a progress dialog is shown. Failure undoes both, and a successful
 * result sends a "createLinesOk" broadcast before the screen closes.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.PictureUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.DatePickerWindow;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implementing the picker's OnClickConfirmListener lets DatePickerWindow report the chosen date
 * back through onClickOkDate.
 */
public class CreateLinesActivity extends BaseFragmentActivity implements View.OnClickListener,
		DatePickerWindow.OnClickConfirmListener {

	private RelativeLayout select_time;
	private RelativeLayout select_date_num;
	private Button saveAct;

	private EditText name_edt;
	private EditText distance_edt;
	private EditText simple_msg_edt;

	private TextView start_time_tv;
	private EditText date_num_tv;

	private String club_id;

	/**
	 * A new picker is built on every tap of the start-time row, so this holds only the latest one.
	 */
	private DatePickerWindow dateWindow = null;
	private String select_file_path = "";

	/**
	 * Stays empty until a date is confirmed in the picker, which lets saveAct refuse a save with
	 * no start time.
	 */
	private String strTime = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_create_lines);
	}

	@Override
	protected void onInit() {
		saveAct = (Button) findViewById(R.id.saveAct);
		saveAct.setOnClickListener(this);
		select_time = (RelativeLayout) findViewById(R.id.act_start_time_btn);
		select_time.setOnClickListener(this);
		select_date_num = (RelativeLayout) findViewById(R.id.act_date_num_btn);
		select_date_num.setOnClickListener(this);

		name_edt = (EditText) findViewById(R.id.act_name_input);
		distance_edt = (EditText) findViewById(R.id.act_ditance_input);
		simple_msg_edt = (EditText) findViewById(R.id.act_simple_msg_edt);

		start_time_tv = (TextView) findViewById(R.id.start_time_tv);
		date_num_tv = (EditText) findViewById(R.id.date_num_tv);
	}

	@Override
	protected void onData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveAct:
			saveAct();
			break;
		case R.id.act_start_time_btn:
			dateWindow = new DatePickerWindow(this, "选择路书开始时间", this);
			dateWindow.showAsDropDown(v);
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and stops at the first empty one, so only one error shows
	 * per tap; with both name and distance empty, only the name field gets setError. Emptiness is
	 * tested on the untrimmed text, so a name of only spaces passes the check and is sent trimmed
	 * to empty.
	 */
	private void saveAct() {
		if (TextUtils.isEmpty(name_edt.getText().toString())) {
			name_edt.setError("路书名称不能为空");
		}else if(TextUtils.isEmpty(distance_edt.getText().toString())){
			distance_edt.setError("请输入路书总行程数");
		}else if(TextUtils.isEmpty(strTime)){
			ShowToast.showShort(this, "请选择路书开始时间");
		}else if(TextUtils.isEmpty(date_num_tv.getText().toString())){
			date_num_tv.setError("计划天数为空");
		} else {
			saveActInfo(name_edt.getText().toString().trim(), distance_edt
					.getText().toString().toString().trim(), strTime,
					date_num_tv.getText().toString());
		}
	}

	/**
	 * 保存活动信息
	 * */
	private void saveActInfo(String name, final String distance,
			final String start_time, final String duration) {
		// Disabling the button stops a second tap from sending a duplicate create request; each
		// callback either re-enables it or closes the screen.
		showSweetProgress("正在创建路书...", false);
		saveAct.setEnabled(false);
		try {
			RequestParams params = new RequestParams();
			params.put("type", "user");
			params.put("user_group_id", mSpUtil.getUserId());
			params.put("token", mSpUtil.getToken());
			params.put("name", name);
			params.put("trip_distance", distance);
			params.put("start_time", start_time);
			params.put("duration", duration);
			// member_limit is always sent as an empty value.
			params.put("member_limit", "");
			params.put("desc", simple_msg_edt.getText().toString().trim());
			// The scaled file is attached as uploadfile only when it exists and has content;
			// otherwise the request goes out without a picture.
			File file = PictureUtil.scalImageFile(select_file_path);
			if (file.exists() && file.length() > 0) {
				params.put("uploadfile", file);
			}
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/group/create_group_activity/", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String responseString,
								JSONObject errorResponse) {
							hidingSweetProgress();
							saveAct.setEnabled(true);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawResponse, JSONObject response) {
							hidingSweetProgress();
							// When isOperationErr returns true for the raw body, the screen
							// reports success and closes; otherwise the button is re-enabled so
							// the user can try again.
							if (ResponseUtils.isOperationErr(mContext, rawResponse)) {
								createOk();
							} else {
								saveAct.setEnabled(true);
							}
						}

						@Override
						protected JSONObject parseResponse(
								String rawJsonData, boolean isFailure)
								throws Throwable {
							// Returning null means onSuccess always receives a null response
							// object, so the outcome is judged from rawResponse alone.
							return null;
						}
					});
		} catch (Exception e) {
			// An exception here is only printed; this path does not hide the progress dialog or
			// re-enable the button.
			e.printStackTrace();
		}
	}

	private void createOk(){
		// Any receiver registered for the "createLinesOk" action is told that a new entry was
		// made.
		Intent intent = new Intent("createLinesOk");
		sendBroadcast(intent);
		
		ShowToast.showShort(mContext, "创建成功");
		finish();
	}
	
	/**
	 * The public void method(View) signature is the one Android's android:onClick layout attribute
	 * needs to bind a click.
	 */
	public void finish(View view) {
		finish();
	}

	@Override
	public void onClickOkDate(String strDate) {
		this.strTime = strDate;
		start_time_tv.setText(strDate);
	}
}
