/*
 * Lets the user write a comment of up to 150 characters with a star rating, and sends both by GET
 * to the add_comment endpoint for the object ID and type passed by the caller. The OK button is
 * disabled once the input passes the check, and it is enabled again when there is no network, when
 * the request fails, or when the response is not accepted. On success the screen broadcasts
 * "PublishCommentOk", shows a toast and closes.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * 添加评论界面
 */
public class AddCommentsActivity extends BaseFragmentActivity implements
		View.OnClickListener,RatingBar.OnRatingBarChangeListener,TextWatcher {
	private RelativeLayout btnBack;
	private Button btnOk;
	private RatingBar ratingBar1;
	private EditText input;
	private TextView input_num;
	/**
	 * The rating sent when the user never moves the rating bar.
	 */
	private int myRating = 3;
	/**
	 * Must match the LengthFilter limit of 150 set in onInit, or the remaining-count text will be
	 * wrong.
	 */
	private int totalNum = 150;
	// 详情界面传入参数--评论对象id
	private String object_id;
	// 详情界面传入参数--评论对象类型
	private String object_type;

	public final static String OBJECT_ID = "object_id";
	public final static String OBJECT_TYPE = "object_type";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_add_comment);
	}

	@Override
	protected void onInit() {
		btnBack = (RelativeLayout) findViewById(R.id.btn_back);
		btnOk = (Button) findViewById(R.id.btn_ok);
		ratingBar1 = (RatingBar) findViewById(R.id.rating_bar);
		input = (EditText) findViewById(R.id.input);
		input_num = (TextView) findViewById(R.id.input_num);
		btnBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		ratingBar1.setOnRatingBarChangeListener(this);
		input.addTextChangedListener(this);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(150) });
	}

	@Override
	protected void onData() {
		object_type = getIntent().getStringExtra(OBJECT_TYPE);
		object_id = getIntent().getStringExtra(OBJECT_ID);
		// finish only schedules closing, so onData still returns normally when an extra is
		// missing.
		if (object_id == null || object_type == null) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();

			break;
		case R.id.btn_ok:
			if (checkOk()) {
				publishComment();
			}
			break;

		default:
			break;
		}
	}

	/* 评分发生变化 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// The rating is truncated to a whole number; 3.5 stars, for example, is sent as 3.
		myRating = (int) ratingBar.getRating();
	}

	// 判断输入是否正确,正确就禁止点击
	private boolean checkOk() {
		// Input that is only whitespace counts as empty.
		if ("".equals(input.getText().toString().trim())) {
			showToast("内容不能为空");
			return false;
		}
		// The button is disabled before the request so repeated taps do not post twice. It is
		// enabled again when the request cannot be sent or does not succeed.
		btnOk.setEnabled(false);
		return true;
	}

	// 发表评论
	private void publishComment() {
		if (NetWorkUtils.isNetworkAvailable(AddCommentsActivity.this)) {
			// 显示加载进度条
			showLoading();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			// 评论内容
			params.put("content", input.getText().toString().trim());
			// 评分
			params.put("rating", myRating + "");
			// 评论对象类型
			params.put("object_type", object_type);
			params.put("object_id", object_id);
			String requestUrl = ParamsUtils.buildParams(
					"app/comment/add_comment/", params);
			AsyncHttpUtils.getInstance(this);
			// 发送评论请求
			AsyncHttpUtils.get(requestUrl, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						String rawJsonData, JSONObject errorResponse) {
							btnOk.setEnabled(true);
							hideLoading();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result,
						JSONObject response) {
					hideLoading();
					// A true result from ResponseUtils.isOperationErr is taken as success and
					// closes the screen. A false result leaves the screen open and re-enables the
					// button for another try.
					if (ResponseUtils.isOperationErr(AddCommentsActivity.this, result)) {
						createOk();
					} else {
						btnOk.setEnabled(true);
					}
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure)
						throws Throwable {
					// Returning null means the response argument is always null, so onSuccess
					// reads the raw result string instead.
					return null;
				}
			});

		} else {
			ShowToast.showShort(this, R.string.net_break);
			btnOk.setEnabled(true);
		}
	}

	protected void createOk() {
		// Other screens can listen for this action to learn that a comment was posted.
		Intent intent = new Intent("PublishCommentOk");
		sendBroadcast(intent);
		ShowToast.showShort(this, "发布评论成功！");
		finish();
	}

	/* 输入框的输出值发生变化 */
	@Override
	public void afterTextChanged(Editable s) {
		// Counts the untrimmed length, so 40 typed characters, including spaces, leave 110.
		int remainNum = totalNum - s.toString().length();
		input_num.setText("还可以输入" + remainNum + "个字");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
