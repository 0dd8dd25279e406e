/*
 * Login screen that signs a user in through a chain of asynchronous steps. The first step posts
 * the credentials to user_login and stores the token, user id and nickname in mSpUtil. The next
 * step fetches the full profile with that token and saves it. The last step logs in to the chat
 * SDK with the profile's HX username, then either opens MenuActivity or broadcasts a refresh to
 * it, and finishes. btn_login is disabled when the chain starts, and every failure path re-enables
 * it. The "loginpwd" preferences keep the last account, password and type to prefill the fields. A
 * token left over when the screen opens triggers a chat logout and a local data reset.
 */
package com.telvetra.app.qmotor.ui.login;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.qmotor.EMApplication;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ExitApplication;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.MyLocationService;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.db.CupboardSQLiteOpenHelper;
import com.telvetra.app.qmotor.db.RideRouteInfo;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.modle.send.LoginBean;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

import java.util.HashMap;

import nl.qbusict.cupboard.CupboardFactory;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener{

	private EditText username, password;
	private Button btn_login, btn_regist,find_pwd;

	/**
	 * Preferences file "loginpwd" that holds the remembered account name, password and login type.
	 */
	public SharePreferenceUtil loginSpUtil;

	private String loginName, loginPassword;

	/**
	 * Built on each valid login click. loginHxConfigs later saves this bean's account, password
	 * and type.
	 */
	private LoginBean login = null;

	/**
	 * Stays true unless saved credentials were found in onData. While true, onResume refills both
	 * fields from loginpwd each time the screen returns.
	 */
	private boolean registerFlag = true;
	
	long mExitTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_login_copy);
	}

	@Override
	protected void onInit() {
		username = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		
		btn_regist = (Button) findViewById(R.id.regist_btn);
		btn_regist.setOnClickListener(this);
		
		find_pwd = (Button) findViewById(R.id.find_pwd_btn);
		find_pwd.setOnClickListener(this);
	}

	@Override
	protected void onData() {

		loginSpUtil = new SharePreferenceUtil(this, "loginpwd");

		if (!TextUtils.isEmpty(loginSpUtil.getUserName())
				&& !TextUtils.isEmpty(loginSpUtil.getPassword())) {
			registerFlag = false;
			username.setText(loginSpUtil.getUserName());
			// Puts the cursor at the end of the prefilled user name.
			username.setSelection(loginSpUtil.getUserName().length());
			password.setText(loginSpUtil.getPassword());
		}
		
		// A stored token at this point is treated as a leftover session and triggers the logout
		// and reset path.
		if (!TextUtils.isEmpty(mSpUtil.getToken())) {
			errLoginToexitApp();
		}
	}
	
	private void errLoginToexitApp() {
		// Runs only when the chat helper exists and is logged in. Data is reset only if the logout
		// succeeds, and errors leave everything in place.
		if (EMHelper.getInstance() != null && EMHelper.getInstance().isLoggedIn()) {
			EMHelper.getInstance().logout(true, new EMCallBack() {

				@Override
				public void onSuccess() {
					resetAppDatas();
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String message) {

				}
			});
		}
	}
	
	private void resetAppDatas() {
		// Stops the location service, deletes stored RideRouteInfo rows, then clears both the
		// "person_manage" preferences and mSpUtil.
		SharePreferenceUtil distanceSpUtil = new SharePreferenceUtil(this,"person_manage");
		Intent intent = new Intent(this, MyLocationService.class);
		stopService(intent);
		CupboardSQLiteOpenHelper dbHelper = new CupboardSQLiteOpenHelper(this);
		SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
		// Deletes every row whose _id is below 100000. The bound is passed as the string argument
		// "100000".
		CupboardFactory.cupboard().withDatabase(sqlDb).delete(RideRouteInfo.class, "_id < ?",100000+"");
		dbHelper.close();
		distanceSpUtil.clearSharedPreferences();
		mSpUtil.clearSharedPreferences();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		if (registerFlag) {
			username.setText(loginSpUtil.getUserName());
			password.setText(loginSpUtil.getPassword());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_pwd_btn:
			startActivity(FindPwdActivity.class);
			break;
		case R.id.btn_login:
			loginName = username.getText().toString().trim();
			username.setSelection(loginName.length());
			loginPassword = password.getText().toString().trim();

			// The typed credentials are saved before validation, so they are remembered even when
			// login fails.
			loginSpUtil.setUserName(loginName);
			loginSpUtil.setPassword(loginPassword);

			if (checkInput()) {
				login = new LoginBean();
				login.setAccount(loginName);
				login.setPassword(loginPassword);
				// The phone check runs first and the email check second, and the matching type
				// goes into the request. A name that matches neither only shows a toast and sends
				// nothing.
				if (AppUtils.checkPhone(loginName)) {
					login.setType("mobile");
					userLogin(login);
				} else if (AppUtils.checkEmail(loginName)) {
					login.setType("email");
					userLogin(login);
				} else {
					ShowToast.showShort(LoginActivity.this, "请输入正确的手机号或邮箱");
				}
			}
			break;
		case R.id.regist_btn:
			startActivity(RegisterActivity.class);
			break;
		}
	}
	
	/**
	 * 环信账号登录
	 * @param userInfos
	 */
	private void loginEMChat(final UserInfo userInfos) {
		showSweetProgress("正在登录...", false);
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(userInfos.getHxUsername(), "YOUR_CHAT_PASSWORD",new EMCallBack() {

					@Override
					public void onSuccess() {
						// The work is posted to the UI thread because it updates views, shows and
						// hides progress, and starts activities.
						runOnUiThread(new Runnable() {
							public void run() {
								EMHelper.getInstance().setCurrentUserName(userInfos.getHxUsername());
								EMHelper.getInstance().registerGroupAndContactListener();
								// 加载所有群组到内存,
								EMGroupManager.getInstance().loadAllGroups();
								// 加载所有会话到内存
								EMChatManager.getInstance().loadAllConversations();
								// 更新当前用户的nickname
								boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(EMApplication.currentUserNick.trim());
								if (!updatenick) {
									Log.e("LoginActivity", "update current user nick fail");
								}
								EMHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
								EMHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(userInfos.getHeadicon());
								EMHelper.getInstance().getUserProfileManager().setCurrentUserNick(userInfos.getNickname());
								hidingSweetProgress();

								// 登陆成功后进入主界面，主界面已存在时通过广播通知刷新
								if (MenuActivity.instance == null) {
									startActivity(MenuActivity.class);									
								} else {
									Intent intent = new Intent();
									intent.setAction("modify_user_infos");
									sendBroadcast(intent);
									
									Intent chat = new Intent();
									chat.setAction("action_reset_login");
									sendBroadcast(chat);
								}
								finish();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
						
					}

					@Override
					public void onError(int code, final String message) {
						runOnUiThread(new Runnable() {
							public void run() {
								hidingSweetProgress();
								notLogin(message);
							}
						});
					}
				});
	}

	/**用户登录
	 */
	private void userLogin(LoginBean sendInfo){
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// Stays disabled for the whole chain so a second tap cannot start a parallel login.
			// notLogin and the profile-step failures re-enable it.
			btn_login.setEnabled(false);
			RequestParams params = new RequestParams();
			// The bean is serialised by ParamsUtils.getResponseStr with an empty path and sent as
			// the form field "data".
			params.put("data", ParamsUtils.getResponseStr("", sendInfo));
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/login/user_login/", params,new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, JSONObject response) {
					try {
						JSONObject resultAllata = new JSONObject(rawJsonResponse.toString());
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						// An errcode of 0 parses "data" into a UserInfo. Any other errcode shows
						// errdesc. A JSON or parse exception shows "数据解析错误".
						if (errcode == 0) {
							UserInfo getInfo = ResponseUtils.getLoginInfo(resultAllata.getString("data"));
							loginSeviceOk(getInfo);
						} else {
							notLogin(errdesc);
						}
					} catch (Exception e) {
						notLogin("数据解析错误");
					}
				}
				@Override
				protected JSONObject parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
					return null;
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawData,JSONObject errorResponse) {
					// The raw response body of a failed request is shown as the toast text.
					notLogin(rawData);
				}
			});
		} else {
			ShowToast.showShort(LoginActivity.this,R.string.net_break);
		}
	}

	/** 请求成功后才执行的函数
	 * @param getInfo
	 */
	private void loginSeviceOk(UserInfo getInfo) {
		// A null result from ResponseUtils.getLoginInfo is reported as a parse error.
		if (getInfo != null) {
			// The token must be stored first because checkingUserLoginInfos reads it back from
			// mSpUtil.
			mSpUtil.setToken(getInfo.getToken());
			mSpUtil.setUserId(getInfo.getUserId());
			mSpUtil.setUserName(getInfo.getNickname());
			
			//登录请求成功后需要再次请求
			checkingUserLoginInfos();
		} else {
			notLogin("数据解析错误");
		}
	}
	
	/**
	 * 登录成功后向服务器请求用户的信息
	 */
	private void checkingUserLoginInfos() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			getMap.put("token", mSpUtil.getToken());
			
			// The token goes into the GET URL that ParamsUtils.buildParams builds for my_userinfo.
			String requestUrl = ParamsUtils.buildParams("app/my/my_userinfo/", getMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestUrl,new BaseJsonHttpResponseHandler<JSONObject>() {
						@Override
						public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData,JSONObject response) {
							ShowToast.showShort(LoginActivity.this, R.string.sever_break);
							btn_login.setEnabled(true);
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, JSONObject response) {
							// On a null result this handler only re-enables the button and shows
							// no toast itself.
							UserInfo getInfos = ResponseUtils.getBaseInfosFromSever(LoginActivity.this,rawJsonResponse);
							if (getInfos != null) {
								CustomerUtil.saveUserInfo(LoginActivity.this, getInfos);
								//环信登录
								loginHxConfigs(getInfos);
							} else {
								btn_login.setEnabled(true);
							}
						}
						@Override
						protected JSONObject parseResponse(String rawJsonData,boolean isFailure) throws Throwable {
							return null;
						}
					});
		} else {
			ShowToast.showShort(LoginActivity.this,R.string.net_break);
			btn_login.setEnabled(true);
		}
	}
	
	/**
	 * 登录环信配置
	 * @param userInfos
	 */
	protected void loginHxConfigs(UserInfo userInfos) {
		// An empty HX username ends the chain here. Otherwise the chat login starts, and the
		// credentials are saved right away without waiting for its result.
		if (TextUtils.isEmpty(userInfos.getHxUsername())) {
			ShowToast.showLong(LoginActivity.this, "登录获取信息有误,请稍后重试...");
			btn_login.setEnabled(true);
		} else {
			loginEMChat(userInfos);
			
			//保存当前登录用户的信息
			loginSpUtil.setUserName(login.getAccount());
			loginSpUtil.setPassword(login.getPassword());
			loginSpUtil.setLoginType(login.getType());
		}
	}

	/**
	 * 登录失败，提示信息并恢复登录按钮
	 */
	public void notLogin(String msg) {
		// Shared failure exit for the chain: it shows the message and re-enables the login button.
		ShowToast.showShort(LoginActivity.this, msg);
		btn_login.setEnabled(true);
	}

	/**
	 * 输入合法性验证
	 */
	private boolean checkInput() {
		if (TextUtils.isEmpty(loginName)) {
			username.setError(getString(R.string.login_username_empty));
			return false;
		} else if (TextUtils.isEmpty(loginPassword)) {
			password.setError(getString(R.string.login_password_empty));
			return false;
		} else {
			return true;
		}
	}
	
	public void onBack(View v){
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK，同时没有重复
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// A back press that is not a repeat is consumed. It finishes the screen when more than
			// 2000 ms have passed since mExitTime, and otherwise exits the app through
			// ExitApplication. Other keys get the default handling.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				finish();
			} else {
				ExitApplication.getInstance().exit(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
