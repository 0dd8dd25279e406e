/*
 * Collects a name, description and picked date for a new club photo folder, creates the folder on
 * the server, then hands the returned folder to the upload screen. The club id arrives as the
 * "group_act_id" extra. The save button runs checkInput, which copies the trimmed field text into
 * folderName, createTime and desc. savingFolder then sends those values. The date picker writes
 * its choice into create_time through onClickOkDate, and checkInput reads the date back from that
 * view.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.DatePickerWindow;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.PhotoFolderBean;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewPhotosfileActivity extends BaseFragmentActivity implements View.OnClickListener, DatePickerWindow.OnClickConfirmListener {

	private EditText photo_name, photo_desc;
	private String folderName, createTime, desc;
	/**
	 * Starts empty; onData replaces it with the intent extra and finishes the screen when that
	 * value is null or empty.
	 */
	private String clubId = "";

	private RelativeLayout time_btn;
	private Button save;
	private TextView create_time;
	private PhotoFolderBean folderBean;

	private DatePickerWindow dateWindow = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_club_create_photos);
	}

	@Override
	protected void onInit() {
		photo_name = (EditText) findViewById(R.id.club_photos_name);
		photo_desc = (EditText) findViewById(R.id.club_photos_desc);

		time_btn = (RelativeLayout) findViewById(R.id.club_photos_time_btn);
		create_time = (TextView) findViewById(R.id.club_photos_create_time);
		time_btn.setOnClickListener(this);

		save = (Button) findViewById(R.id.create_photos);
		save.setOnClickListener(this);

	}

	@Override
	protected void onData() {
		clubId = getIntent().getStringExtra("group_act_id");
		if (TextUtils.isEmpty(clubId)) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_photos:
			if (checkInput()) {
				savingFolder();
			}

			break;
		case R.id.club_photos_time_btn:
			// A new picker window is built on every tap, and this activity is passed as the
			// confirm listener so the chosen date arrives in onClickOkDate.
			dateWindow = new DatePickerWindow(this, "请选择时间", NewPhotosfileActivity.this);
			dateWindow.showAsDropDown(v);
			break;

		default:
			break;
		}
	}

	/**
	 * Relies on the fields set by checkInput; onClick only calls this after checkInput has
	 * returned true.
	 */
	private void savingFolder() {

		if (NetWorkUtils.isNetworkAvailable(NewPhotosfileActivity.this)) {

			HashMap<String, Object> scoreMap = new HashMap<String, Object>();
			scoreMap.put("token", mSpUtil.getToken());
			scoreMap.put("group_id", clubId);
			scoreMap.put("date", createTime);
			scoreMap.put("folder_name", folderName);
			scoreMap.put("description", desc);

			// The map is turned into a request string for the folder-creation endpoint and sent as
			// a GET.
			String requestApi = ParamsUtils.getResponseStr("app/group/create_group_pic_folder/", scoreMap);

			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {

					// parseResponse returns null, so the response argument is unused and the raw
					// JSON text is parsed into the folder bean here; a null bean leaves the form
					// open with no message.
					folderBean = ResponseUtils.getFolderInfo(NewPhotosfileActivity.this, rawJsonResponse);

					if (folderBean != null) {
						toUpPhotos();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject response) {
					ShowToast.showShort(NewPhotosfileActivity.this, R.string.net_break);
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}

			});

		} else {
			ShowToast.showShort(this, R.string.net_break);
		}

	}

	/**
	 * Broadcasting "refreshPhotos" lets a registered PhotoFilesActivity reload its folder list.
	 * The upload screen then opens with type "create", and finishing keeps this form out of the
	 * back stack.
	 */
	protected void toUpPhotos() {
		Intent broad = new Intent("refreshPhotos");
		this.sendBroadcast(broad);

		Intent intent = new Intent();
		intent.setClass(this, PhotoUpActivity.class);
		intent.putExtra("folder_bean", folderBean);
		intent.putExtra("type", "create");
		startActivity(intent);
		finish();
	}

	/**
	 * The three fields are stored before validation, so they always hold the latest trimmed text.
	 * Example: a name of "  Trip " becomes "Trip", while a name of only spaces trims to "" and
	 * gets an inline error instead.
	 */
	private boolean checkInput() {

		folderName = photo_name.getText().toString().trim();
		createTime = create_time.getText().toString().trim();
		desc = photo_desc.getText().toString().trim();

		if (TextUtils.equals("", folderName)) {
			photo_name.setError("相册名称不能为空");
		} else if (TextUtils.equals("请选择", createTime)) {
			showToast("请选择创建时间");
		} else {
			return true;
		}

		return false;
	}

	/**
	 * Lets a view trigger finish(), for example a back control wired to this method.
	 */
	public void finish(View view) {
		finish();
	}

	@Override
	public void onClickOkDate(String strDate) {
		create_time.setText(strDate);
	}
}
