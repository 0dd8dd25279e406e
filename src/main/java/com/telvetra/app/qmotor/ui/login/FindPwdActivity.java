/*
 * Resets an account password using a code sent by SMS. Tapping get_check_code requests a code for
 * the phone number and starts a 60-second lockout on that button. The code the server returns is
 * stored in confirm_code. On submit, onClick copies the trimmed field text into the str* fields,
 * checkInput validates them and compares the entered code with confirm_code, and only then does
 * findPwd post the new password and mobile number and close the screen. A code must therefore be
 * fetched before submit can pass, because confirm_code starts empty.
 */
package com.telvetra.app.qmotor.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.LoginBean;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class FindPwdActivity extends BaseFragmentActivity implements View.OnClickListener {

	private EditText phone_number,check_code,password,repassword;
	private Button btn_register;
	private TextView get_check_code;
	private ImageButton show_pwd;
	
	/**
	 * Trimmed snapshots of the input fields, filled in onClick. The requests and checkInput read
	 * these, not the views.
	 */
	private String strPhone_number,strCheckcode,strPassword,strRePassword;
	/**
	 * Starts empty, so the code comparison in checkInput fails until the server has sent a code.
	 */
	private String confirm_code="";
	/**
	 * True while the password fields are masked. The next show_pwd click reveals both fields and
	 * flips this flag.
	 */
	private boolean isShowpwd = true;
	private int type = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_find_pwd);
	}

	@Override
	protected void onInit() {

		phone_number = (EditText) findViewById(R.id.phone_number);
		check_code = (EditText) findViewById(R.id.check_code_input);
		password = (EditText) findViewById(R.id.password_input);
		repassword = (EditText) findViewById(R.id.confirm_input);

		btn_register = (Button) findViewById(R.id.btn_register_now);
		btn_register.setOnClickListener(this);

		get_check_code = (TextView) findViewById(R.id.get_check_code);
		get_check_code.setOnClickListener(this);
		show_pwd = (ImageButton) findViewById(R.id.show_pwd);
		show_pwd.setOnClickListener(this);

	}

	
	@Override
	protected void onData() {
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its callbacks no longer update the button after the screen is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//获取验证码
		case R.id.get_check_code:
			strPhone_number = phone_number.getText().toString().trim();
			// Only emptiness is checked before asking for a code. The phone format is checked only
			// on submit.
			if (TextUtils.isEmpty(strPhone_number)) {
				phone_number.setError(getString(R.string.phone_empty));
				return;
			} else {
				getCheckcode();
			}
			break;
		//显示密码
		case R.id.show_pwd:
			if (isShowpwd) {
				password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				repassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				isShowpwd = false;
			} else {
				password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				repassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				isShowpwd = true;
			}
			break;
		//确认重置密码
		case R.id.btn_register_now:
			// All four fields are read again on each submit, so edits made after requesting the
			// code are used.
			strPhone_number = phone_number.getText().toString().trim();
			strPassword = password.getText().toString().trim();
			strRePassword = repassword.getText().toString().trim();
			strCheckcode = check_code.getText().toString().trim();
			
			if (checkInput(type)) {
				findPwd();
			}
			break;
		}
	}
	
	/**
	 * 找回密码
	 */
	public void findPwd(){
		// When offline, only a toast is shown and no loading indicator appears.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			showLoading();
			HashMap<String, Object> regInfo = new HashMap<String, Object>();
			regInfo.put("newpassword", strPassword);
			regInfo.put("mobile", strPhone_number);
			
			RequestParams params = new RequestParams();
			// The map is passed through ParamsUtils.buildParams with an empty path and sent as the
			// single form field "data".
			params.put("data", ParamsUtils.buildParams("", regInfo));
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/register/reset_password/", params,
					new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure)
						throws Throwable {
					// Returning null makes the typed response always null, so the handlers work
					// from the raw response string.
					return null;
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						JSONObject response) {
					// On a transport failure only the indicator is hidden and the screen stays
					// open so the user can retry.
					hideLoading();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, JSONObject response) {
					hideLoading();
					// The toast depends on what ResponseUtils.isOperationErr returns. The screen
					// finishes either way.
					boolean isTrue = ResponseUtils.isOperationErr(FindPwdActivity.this,rawJsonResponse);
					if (isTrue) {
						showToast("找回密码成功");
					} else {
						showToast("服务器忙，请稍后重试");
					}
					finish();
				}
			});
		} else {
			ShowToast.showShort(FindPwdActivity.this,R.string.net_break);
		}
		
	}
	

	/**
	 * 获取验证码
	 */
	public void getCheckcode() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// The countdown starts before the request is sent, so the resend button stays locked
			// for 60 s even if the request fails.
			timer.start();
			LoginBean getInfo = new LoginBean();
			getInfo.setMobile(strPhone_number);
			// A LoginBean with only the mobile number set is turned into a GET URL by
			// ParamsUtils.getResponseStr.
			String requestUrl = ParamsUtils.getResponseStr("app/register/send_roundstr/", getInfo);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestUrl,
					new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						protected JSONObject parseResponse(String rawJsonData, boolean isFailure)
								throws Throwable {
							return null;
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								JSONObject response) {
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, JSONObject response) {
							try {
								JSONObject resultAllata = new JSONObject(rawJsonResponse.toString());
								int errcode = resultAllata.getInt("errcode");
								String errdesc = resultAllata.getString("errdesc");
								// An errcode of 0 means the "data" string is kept as the expected
								// code. Any other errcode shows errdesc. Malformed JSON or missing
								// keys fall to the generic busy toast.
								if (errcode == 0) {
									showcheckcode(resultAllata.getString("data"));
								} else {
									ShowToast.showShort(FindPwdActivity.this, errdesc);
								}
							} catch (Exception e) {
								showToast("服务器忙，请稍后重试");
							}
						}
					});
		} else {
			ShowToast.showShort(FindPwdActivity.this,R.string.net_break);
		}
	}

	/**
	 * Stores the code the server sent. checkInput compares what the user types against this value.
	 */
	public void showcheckcode(String get_check_code) {
		confirm_code = get_check_code;
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, setting the error on that
	 * field. For example, with a valid phone, an entered code of 1234 and a stored code of 1235,
	 * only check_code gets an error and the passwords are not checked.
	 */
	private boolean checkInput(int type) {
		if (TextUtils.isEmpty(strPhone_number)) {
			phone_number.setError(getString(R.string.phone_empty));
			return false;
		} else if (!AppUtils.checkPhone(strPhone_number)) {
			phone_number.setError("手机号输入不正确");
			return false;
		} else if (TextUtils.isEmpty(strCheckcode)) {
			check_code.setError(getString(R.string.checkcode_empty));
			return false;
		} else if (!confirm_code.equals(strCheckcode)) {
			check_code.setError(getString(R.string.checkcode_wrong));
			return false;

		} else if (TextUtils.isEmpty(strPassword)) {
			password.setError(getString(R.string.login_password_empty));
			return false;
		} else if (strPassword.trim().length() < 6) {
			password.setError(getString(R.string.password_length_alert));
			return false;
		}  else if (TextUtils.isEmpty(strRePassword)) {
			repassword.setError(getString(R.string.register_repassword_empty));
			return false;
		} else if (!strPassword.equals(strRePassword)) {
			repassword.setError(getString(R.string.password_different));
			return false;
		} else {
			return true;

		}
	}
	
	/** 
	 * 退出本界面
	 * @param v
	 */
	public void finish(View v){
		// The View parameter gives this overload the signature of a click handler. It just closes
		// the screen.
		finish();
	}

	/** 
	 * 验证码倒计时
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			get_check_code.setEnabled(false);
			get_check_code.setText(millisUntilFinished / 1000+"秒后重发");
		}
		@Override
		public void onFinish() {
			// Re-enables the button when the countdown ends so a new code can be requested.
			get_check_code.setEnabled(true);
			get_check_code.setText("重新获取");
		}
	};
	
}
