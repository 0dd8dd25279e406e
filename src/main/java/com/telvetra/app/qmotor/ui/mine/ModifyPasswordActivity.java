/*
 * Lets the user change the password. Tapping save runs checkInput, and only when every check
 * passes does savingPwd post the old and new password. The old password is compared locally with
 * the one stored in the "loginpwd" preferences, and ModifyPwdOk writes the new one back there once
 * the server accepts it. The save button is disabled when the checks pass and re-enabled on each
 * failing path, which blocks a second tap while a request is pending.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class ModifyPasswordActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * This is a separate preferences file from the base class's mSpUtil, which supplies the token;
	 * it holds the password that checkInput compares against.
	 */
	public SharePreferenceUtil loginSpUtil;
	private EditText old_pwd, new_pwd, new_pwd_again;
	private Button save;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_modify_password);
	}

	@Override
	protected void onInit() {
		// 获得存储登陆用户密码的sp文件
		 loginSpUtil = new SharePreferenceUtil(this, "loginpwd");
		// 获取控件
		old_pwd = (EditText) findViewById(R.id.old_psd);
		new_pwd = (EditText) findViewById(R.id.new_psd);
		new_pwd_again = (EditText) findViewById(R.id.new_pwd_again);
		save = (Button) findViewById(R.id.save_psd);
		// 设置监听
		save.setOnClickListener(this);
	}

	@Override
	protected void onData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_psd:
			if (checkInput()) {
				savingPwd();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 验证输入的密码格式是否正确
	 */
	private boolean checkInput() {
		// Checks run in order and stop at the first failure, which sets that field's error and
		// returns false. For example, an empty old password never reaches the comparison with the
		// stored one.
		if ("".equals(old_pwd.getText().toString().trim())) {
			old_pwd.setError("原密码不能为空！");
		} else if (!loginSpUtil.getPassword().equals(
				old_pwd.getText().toString().trim())) {
			old_pwd.setText("");
			old_pwd.setError("原密码不正确！");
		} else if ("".equals(new_pwd.getText().toString().trim())) {
			new_pwd.setError("新密码不能为空");
		} else if (new_pwd.getText().toString().trim().length() < 6) {
			new_pwd.setError("密码必须大于6位");
		} else if ("".equals(new_pwd_again.getText().toString().trim())) {
			new_pwd_again.setError("请确认密码");
		} else if (!TextUtils.equals(new_pwd_again.getText().toString().trim(),
				new_pwd.getText().toString().trim())) {
			// On a mismatch the confirmation field is cleared, so the user must type it again.
			new_pwd_again.setText("");
			new_pwd_again.setError("两次密码不相同！");
		} else {
			// The button is disabled before the request is sent, and savingPwd re-enables it on
			// every failure path.
			save.setEnabled(false);
			return true;
		}
		return false;
	}

	// 保存更改后的密码
	private void savingPwd() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> mParams = new HashMap<String, Object>();
			mParams.put("token", mSpUtil.getToken());
			mParams.put("oldpassword", old_pwd.getText().toString().trim());
			mParams.put("newpassword", new_pwd.getText().toString().trim());
			// The token and both passwords are packed by ParamsUtils.buildParams, with an empty
			// path, into a single "data" form field.
			RequestParams params = new RequestParams();
			params.put("data", ParamsUtils.buildParams("", mParams));

			 AsyncHttpUtils.getInstance(this);
				AsyncHttpUtils.post("app/register/modify_password/", params,
			 new BaseJsonHttpResponseHandler<JSONObject>() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					JSONObject errorResponse) {
						save.setEnabled(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					final String rawJsonResponse, JSONObject response) {
				// When the check on the raw reply returns false, only the button is re-enabled and
				// the screen stays open.
				if (ResponseUtils.isOperationErr(mContext, rawJsonResponse)) {
					ModifyPwdOk();
				} else {
					save.setEnabled(true);
				}
			}

			@Override
			protected JSONObject parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// Returning null means the handlers get no parsed object and use the raw reply.
				return null;
			}
			});

		} else {
			ShowToast.showShort(this, R.string.net_break);
			save.setEnabled(true);
		}
	}

	/**
	 * The stored password is updated so that the next old-password check compares against the new
	 * value.
	 */
	protected void ModifyPwdOk() {
		// 保存新的密码
		loginSpUtil.setPassword(new_pwd.getText().toString().trim());
		showToast("密码修改成功");
		this.finish();
	}
	
	public void finish(View view){
		finish();
	}

}
