/*
 * Registration screen that collects a phone number, a texted check code and a password twice, then
 * creates the account on the app server. Pressing the code button starts a 60-second lockout timer
 * and fetches the code, which is kept in confirm_code. The register button copies the trimmed
 * field texts into the str* fields, and checkInput compares the entered code with confirm_code
 * before registerAccount posts the account. On server success, finishRegisted saves the
 * credentials and moves on to CustomerActivity. The str* fields are the shared state that these
 * steps, and the chat-account helper, read.
 */
package com.telvetra.app.qmotor.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.LoginBean;
import com.telvetra.app.qmotor.ui.mine.CustomerActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private EditText phone_number, check_code, password, repassword;
	private TextView get_check_code, look_protocal;
	private ImageButton show_pwd;
	private CheckBox checkbox;
	private Button btn_register;

	/**
	 * Empty until getCheckcode or showcheckcode sets it, so checkInput rejects every entered code
	 * before that.
	 */
	private String confirm_code = ""; // 从后台获取的验证码

	private String strPhone_number, strCheckcode;
	private String strPassword, strRePassword;
	/**
	 * True means the next press of show_pwd reveals both password fields; false means it masks
	 * them again.
	 */
	private boolean isShowpwd = true;

	/**
	 * Fixed at 1 here, so checkInput always takes the phone branch; 2 would validate the same
	 * field as an email address.
	 */
	private int type = 1;

	public SharePreferenceUtil loginSpUtil; // 保存账号信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_register_copy);
	}

	@Override
	protected void onInit() {
		phone_number = (EditText) findViewById(R.id.phone_number);
		check_code = (EditText) findViewById(R.id.check_code_input);
		password = (EditText) findViewById(R.id.password_input);
		repassword = (EditText) findViewById(R.id.confirm_input);
		checkbox = (CheckBox) findViewById(R.id.agrre_deal);
		look_protocal = (TextView) findViewById(R.id.look_protocal);
		look_protocal.setOnClickListener(this);

		btn_register = (Button) findViewById(R.id.btn_register_now);
		btn_register.setOnClickListener(this);
		get_check_code = (TextView) findViewById(R.id.get_check_code);
		get_check_code.setOnClickListener(this);
		show_pwd = (ImageButton) findViewById(R.id.show_pwd);
		show_pwd.setOnClickListener(this);
		loginSpUtil = new SharePreferenceUtil(
				RegisterActivity.this, "loginpwd");
	}

	@Override
	protected void onData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_check_code:
			// Only the phone field is read here, because getCheckcode sends just strPhone_number.
			strPhone_number = phone_number.getText().toString().trim();
			if (TextUtils.isEmpty(strPhone_number)) {
				phone_number.setError(getString(R.string.phone_empty));
			} else {
				getCheckcode();
			}
			break;
		case R.id.show_pwd:

			// Both fields switch together so the password and its confirmation are always shown or
			// hidden in the same way.
			if (isShowpwd) {
				password.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				repassword.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				isShowpwd = false;
			} else {
				password.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				repassword.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				isShowpwd = true;
			}
			break;
		case R.id.btn_register_now:
			// All four values are refreshed on each press, and the trimmed copies are what
			// checkInput validates and registerAccount sends.
			strPhone_number = phone_number.getText().toString().trim();
			strPassword = password.getText().toString().trim();
			strRePassword = repassword.getText().toString().trim();
			strCheckcode = check_code.getText().toString().trim();
			if (checkInput(type)) {
				registerAccount();
			}
			break;
		case R.id.look_protocal:
			Intent intent = new Intent(RegisterActivity.this, AgreementActivity.class);
			intent.putExtra("Type", "register");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 在环信服务器上注册账号
	 */
	private void registerEMChat() {
		// The SDK call runs on a new thread, and every view change and toast is posted back with
		// runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(strPhone_number, strPassword);
					runOnUiThread(new Runnable() {
						public void run() {
							// hideLoading is skipped once the activity is finishing, but the user
							// name is still stored and the toast still shown.
							if (!RegisterActivity.this.isFinishing())
								hideLoading();
							EMHelper.getInstance().setCurrentUserName(strPhone_number);
							ShowToast.showShort(RegisterActivity.this, R.string.Registered_successfully);
							finish();
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							if (!RegisterActivity.this.isFinishing())
								hideLoading();
							int errorCode = e.getErrorCode();
							// Each listed error code picks its own string resource; any other code
							// shows the generic failure text followed by the exception message.
							if (errorCode == -1001) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT).show();
							} else if (errorCode == -1015) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.User_already_exists), Toast.LENGTH_SHORT).show();
							} else if (errorCode == -1021) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
							} else if (errorCode == -1025) {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 注册用户
	 */
	public void registerAccount() {
		// With no network only a toast is shown and no loading indicator is started, so no
		// hideLoading is needed.
		if (NetWorkUtils.isNetworkAvailable(RegisterActivity.this)) {
			showLoading();
			LoginBean register = new LoginBean();
			register.setAccount(strPhone_number);
			register.setPassword(strPassword);
			RequestParams params = new RequestParams();
			// The LoginBean holding account and password goes through ParamsUtils with an empty
			// path and is sent as the single "data" form field.
			params.put("data", ParamsUtils.getResponseStr("", register));
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/register/regist_user/", params, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2,
						String arg3, JSONObject arg4) {
					// A transport failure only removes the loading indicator, and the user stays
					// on the form.
					hideLoading();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String result,
						JSONObject arg3) {
					hideLoading();
					try {
						// parseResponse below returns null, so the JSONObject argument is unused
						// and the raw string is parsed here.
						JSONObject resultAllata = new JSONObject(result
								.toString());
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						// errcode 0 means success, and data.token must be present; any other code
						// shows the server's errdesc text.
						if (errcode == 0) {
							JSONObject data = resultAllata.getJSONObject("data");
							mSpUtil.setToken(data.getString("token")); // 保存token...
							finishRegisted(); // 退出界面

						} else {
							ShowToast.showShort(RegisterActivity.this, errdesc);
						}

					} catch (Exception exception) {
					}
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData,
						boolean isFailure) throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	private void finishRegisted() {
		ShowToast.showShort(RegisterActivity.this, "恭喜你，注册成功！请完善您的个人资料");
		// Stores the entered phone and password in the "loginpwd" preferences created in onInit,
		// then opens the profile screen with intent_model 1 and the phone number before closing
		// this one.
		loginSpUtil.setUserName(strPhone_number);
		loginSpUtil.setPassword(strPassword);
		Intent intent = new Intent();
		intent.putExtra("intent_model", 1);
		intent.putExtra("phoneNum", strPhone_number);
		intent.setClass(RegisterActivity.this, CustomerActivity.class);
		startActivity(intent);
		finish();
	}

	public void getCheckcode() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// The timer starts before the request, so the button locks for 60 seconds even if the
			// request fails.
			timer.start();
			LoginBean getInfo = new LoginBean();
			getInfo.setMobile(strPhone_number);
			String requestUrl = ParamsUtils.getResponseStr(
					"app/register/send_roundstr/", getInfo);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestUrl,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String result, JSONObject arg3) {
							try {
								JSONObject resultAllata = new JSONObject(result
										.toString());
								int errcode = resultAllata.getInt("errcode");
								String errdesc = resultAllata
										.getString("errdesc");
								if (errcode == 0) {
									// This value becomes the reference that checkInput compares
									// against the user's entry.
									confirm_code = resultAllata.getString("data");
								} else {
									ShowToast.showShort(RegisterActivity.this,
											errdesc);
								}

							} catch (Exception exception) {
								// Reached when the body does not parse or lacks errcode or
								// errdesc.
								showToast("服务器忙，请稍后重试");
							}
						}

						@Override
						protected JSONObject parseResponse(String rawJsonData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * 发送验证码倒计时效果
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			get_check_code.setEnabled(false);
			get_check_code.setText(millisUntilFinished / 1000 + "秒后重发");
		}

		@Override
		public void onFinish() {
			get_check_code.setEnabled(true);
			get_check_code.setText("重新获取");
		}
	};

	@Override
	public void onDestroy() {
		// Cancelling stops later ticks from updating the button after the screen is gone.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 设置验证码
	 * 
	 * @param get_check_code
	 */
	public void showcheckcode(String get_check_code) {
		// Public way to set the expected code from outside the HTTP callback, replacing any
		// earlier value.
		confirm_code = get_check_code;
	}

	/**
	 * 检查输入的内容
	 * 
	 * @param type
	 * @return
	 */
	private boolean checkInput(int type) {
		// Each failed check sets an error on the matching field and returns false, so only the
		// first problem found is reported.
		boolean isTrue = false;

		switch (type) {
		case 1:
			if (TextUtils.isEmpty(strPhone_number)) {
				phone_number.setError(getString(R.string.phone_empty));
				return isTrue;
			} else if (!AppUtils.checkPhone(strPhone_number)) {
				phone_number.setError("手机号输入不正确");
				return isTrue;
			} else if (TextUtils.isEmpty(strCheckcode)) {
				check_code.setError(getString(R.string.checkcode_empty));
				return isTrue;
			} else if (!confirm_code.equals(strCheckcode)) {
				check_code.setError(getString(R.string.checkcode_wrong));
				return isTrue;
			}
			break;
		case 2:
			if (TextUtils.isEmpty(strPhone_number)) {
				phone_number.setError("邮箱不能为空");
				return isTrue;
			} else if (!AppUtils.checkEmail(strPhone_number)) {
				phone_number.setError("邮箱输入不正确");
				return isTrue;
			}
			break;
		default:
			break;
		}
		
		if (TextUtils.isEmpty(strPassword)) {
			password.setError(getString(R.string.login_password_empty));
		} else if (strPassword.trim().length() < 6) {
			password.setError(getString(R.string.password_length_alert));
		} else if (TextUtils.isEmpty(strRePassword)) {
			repassword.setError(getString(R.string.register_repassword_empty));
		} else if (!checkbox.isChecked()) {
			ShowToast.showShort(this, R.string.agree_protocol);
		} else if (!strPassword.equals(strRePassword)) {
			repassword.setError(getString(R.string.password_different));
		} else {
			isTrue = true;
		}
		return isTrue;
	}

	/**
	 * 界面返回
	 * 
	 * @param v
	 */
	public void finish(View v) {
		// Takes a View so it can serve as a click handler, and simply closes the screen.
		finish();
	}

}
