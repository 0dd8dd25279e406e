/*
 * Form screen for creating a club activity. It collects a name, distance, start time, duration,
 * member limit, description and an optional cover image, and posts them as one request to the
 * group service. onInit reads the club id from the intent and binds the views, and onData sets up
 * the image picker for a single cropped image. Clicks open the date window or the picker, and
 * onClickOkDate and onActivityResult store the chosen time and path. saveAct checks the fields in
 * order and then calls saveActInfo; an accepted reply leads to createOk, which broadcasts
 * "ClubActListActivity" and closes the screen.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.PictureUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.DatePickerWindow;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 创建俱乐部活动
 * 
 */
public class CreateActActivity extends BaseFragmentActivity implements
		View.OnClickListener, DatePickerWindow.OnClickConfirmListener {
	private Button saveAct;
	private RelativeLayout select_time;// 选择活动开始时间
	private DatePickerWindow dateWindow = null;

	private RelativeLayout select_date_num;// 活动时间段
	private ImagePicker imagePicker;
	private ImageButton select_pic;
	private EditText name_edt, distance_edt, member_edt, simple_msg_edt;
	private TextView start_time_tv;
	private EditText  date_num_tv;

	private ImageView select_pic_img;

	private String club_id;
	/**
	 * Stays empty until a picture is picked; saveActInfo attaches a file only if the scaled file
	 * exists and has content.
	 */
	private String select_file_path = "";

	/**
	 * Set only by onClickOkDate; saveAct checks this field, not the TextView's text.
	 */
	private String strTime = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_create_act);
	}

	@Override
	protected void onInit() {
		// The club id comes from the "group_act_id" extra and is sent as user_group_id.
		club_id = getIntent().getStringExtra("group_act_id");
		if (club_id == null) {
			finish();
		}
		saveAct = (Button) findViewById(R.id.saveAct);
		saveAct.setOnClickListener(this);
		select_time = (RelativeLayout) findViewById(R.id.act_start_time_btn);
		select_time.setOnClickListener(this);
		select_date_num = (RelativeLayout) findViewById(R.id.act_date_num_btn);
		select_date_num.setOnClickListener(this);
		select_pic = (ImageButton) findViewById(R.id.act_bg_select_btn);
		select_pic.setOnClickListener(this);

		name_edt = (EditText) findViewById(R.id.act_name_input);
		distance_edt = (EditText) findViewById(R.id.act_ditance_input);
		member_edt = (EditText) findViewById(R.id.act_members_limit);
		simple_msg_edt = (EditText) findViewById(R.id.act_simple_msg_edt);

		start_time_tv = (TextView) findViewById(R.id.start_time_tv);
		date_num_tv = (EditText) findViewById(R.id.date_num_tv);
		select_pic_img = (ImageView) findViewById(R.id.act_bg_select_pic);
	}

	@Override
	protected void onData() {
		imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());
		imagePicker.setShowCamera(true); // 显示拍照按钮
		// Cropping is on and multi-select is off, because the picker crops only in single-select
		// mode.
		imagePicker.setCrop(true); // 允许裁剪（单选才有效）
		imagePicker.setSaveRectangle(true); // 是否按矩形区域保存
		imagePicker.setMultiMode(false);
		// The crop box is 500 by 280 dp converted to pixels by the display density; for example,
		// at density 2.0 it becomes 1000 by 560 px, and the int cast drops any fraction.
		int selectWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 500,
				getResources().getDisplayMetrics());
		int selectHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 280,
				getResources().getDisplayMetrics());

		imagePicker.setFocusHeight(selectHeight);
		imagePicker.setFocusWidth(selectWidth);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveAct:
			saveAct();
			break;
		case R.id.act_start_time_btn:
			dateWindow = new DatePickerWindow(this, "选择活动开始时间", this);
			dateWindow.showAsDropDown(v);
			break;
		case R.id.act_bg_select_btn:
			Intent intent = new Intent(this, ImageGridActivity.class);
			// The add button and the preview image both open the picker with request code 264,
			// which onActivityResult checks. The preview gets this listener only after a first
			// image has been picked.
			startActivityForResult(intent, 264);
			break;
		case R.id.act_bg_select_pic:
			Intent select = new Intent(this, ImageGridActivity.class);
			startActivityForResult(select, 264);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClickOkDate(String strDate) {
		strTime = strDate;
		start_time_tv.setText(strDate);
	}

	/**
	 * 选择图片的监听
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result is used only when the picker returned items for request 264. The first item is
		// shown in the preview, its path is kept for upload, and the add button is hidden so that
		// tapping the preview picks again.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == 264) {
			ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
			if (images != null && images.size() > 0) {
				select_pic_img.setVisibility(View.VISIBLE);
				Glide.with(this).load("file://" + images.get(0).path).dontAnimate().into(select_pic_img);
				select_file_path = images.get(0).path;
				select_pic.setVisibility(View.GONE);
				select_pic_img.setOnClickListener(this);
			}
		}
	}

	/**
	 * 保存活动数据前的数据验证
	 */
	private void saveAct() {
		// The checks stop at the first empty field and mark it with an error. The start time has
		// no input field, so its check shows a toast instead.
		if (TextUtils.isEmpty(name_edt.getText().toString())) {
			name_edt.setError("活动名称不能为空");
		} else if (TextUtils.isEmpty(distance_edt.getText().toString())) {
			distance_edt.setError("请输入活动总行程数");
		} else if (TextUtils.isEmpty(strTime)) {
			ShowToast.showShort(this, "请选择活动开始时间");
		} else if (TextUtils.isEmpty(date_num_tv.getText().toString())) {
			date_num_tv.setError("活动时间不懂为空");
		} else if (TextUtils.isEmpty(member_edt.getText().toString())) {
			member_edt.setError("请设置最大人数限制");
		} else {
			saveActInfo(name_edt.getText().toString().trim(), distance_edt
					.getText().toString().toString().trim(), strTime,
					date_num_tv.getText().toString(), member_edt.getText()
							.toString().trim());
		}
	}

	/**
	 * 保存活动信息
	 * 
	 * @param name
	 * @param distance
	 * @param start_time
	 * @param duration
	 * @param limit
	 */
	private void saveActInfo(String name, String distance, String start_time,
			String duration, String limit) {
		showSweetProgress("创建活动中...", false);
		// Disabled to block repeat submits. A failure or a refused reply enables it again; success
		// closes the screen.
		saveAct.setEnabled(false);
		try {
			RequestParams params = new RequestParams();
			params.put("type", "party");
			params.put("user_group_id", this.club_id);
			params.put("token", mSpUtil.getToken());
			params.put("name", name);
			params.put("trip_distance", distance);
			params.put("start_time", start_time);
			params.put("duration", duration);
			params.put("member_limit", limit);
			params.put("desc", simple_msg_edt.getText().toString().trim());

			// The picked image is scaled before upload, and the file is attached only when it
			// exists with non-zero length, so the activity can be created without a cover.
			File file = PictureUtil.scalImageFile(select_file_path);
			if (file.exists() && file.length() > 0) {
				params.put("uploadfile", file);
			}

			AsyncHttpUtils.getInstance(CreateActActivity.this);
			AsyncHttpUtils.post("app/group/create_group_activity", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
							// The progress dialog is closed on both failure and success before the
							// save button state is decided.
							hidingSweetProgress();
							saveAct.setEnabled(true);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							hidingSweetProgress();
							if (ResponseUtils.isOperationErr(mContext, rawJsonResponse)) {
								createOk();
							} else {
								saveAct.setEnabled(true);
							}

						}

						@Override
						protected JSONObject parseResponse(
								String rawJsonData, boolean isFailure)
								throws Throwable {
							// Returning null means response is always null; onSuccess checks the
							// raw reply.
							return null;
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 活动创建成功
	 */
	private void createOk() {
		// The broadcast carries only the action "ClubActListActivity"; a receiver registered for
		// that action can reload its list.
		Intent intent = new Intent("ClubActListActivity");
		sendBroadcast(intent);
		ShowToast.showShort(mContext, "创建成功");
		finish();
	}

	public void finish(View view) {
		finish();
	}
}
