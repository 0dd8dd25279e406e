/*
 * Splash screen that fades in an image and then restores a saved session before opening the main
 * menu. If there is a network, a stored token and a logged-in chat user, it fetches the user's
 * profile with the token and saves it. It then registers the chat listeners and loads contacts.
 * Any failure in these steps goes straight to the menu. startMenuAcitivity waits one second before
 * opening the menu and closing the splash.
 */
package com.telvetra.app.qmotor.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.easemob.EMValueCallBack;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.UserInfo;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 自动配置登录信息的界面;用于自动刷新环信的各项配置..
 * 
 * 无论是否登录成功，都将调转到程序的主界面..
 */
public class SkipActivity extends BaseFragmentActivity {

	private ImageView skipLayout;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_skipping);
	}

	@Override
	protected void onInit() {
		skipLayout = (ImageView) findViewById(R.id.skip_layout); 
		skipLayout.setImageResource(R.drawable.skipping);
		// Fades from 10% to full opacity over 2.5 seconds, and fillAfter keeps the image fully
		// opaque afterwards.
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setFillAfter(true);
		animation.setDuration(2500);
		skipLayout.startAnimation(animation);
	}

	@Override
	protected void onData() {				
		// 检查网络情况..
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// The profile check only runs when both a token exists and the chat user is logged in;
			// otherwise the menu opens with no refresh.
			if (TextUtils.isEmpty(mSpUtil.getToken()) || !EMHelper.getInstance().isLoggedIn()) {
				startMenuAcitivity();		
			} else {
				// 检查用户登录的信息..
				checkingUserLoginInfos();				
			}
		} else {
			// Without a network a toast is shown and the app still continues to the menu.
			ShowToast.showShort(SkipActivity.this, R.string.net_break);
			startMenuAcitivity();
		}
	}

	/** 检测用户登录的情况 */
	private void checkingUserLoginInfos() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// 检查用户登录的信息..
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			getMap.put("token", mSpUtil.getToken());
			String requestUrl = ParamsUtils.buildParams(
					"app/my/my_userinfo/", getMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestUrl,
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String resultJson, JSONObject arg3) {
							// A null result means the server data gave no usable user info, so the
							// chat refresh is skipped.
							UserInfo getInfos = ResponseUtils.getBaseInfosFromSever(
									SkipActivity.this, resultJson);
							if (getInfos != null) {
								// 刷新用户的信息..
								CustomerUtil.saveUserInfo(SkipActivity.this, getInfos);					
								refreshHxConfigs();
							} else {
								startMenuAcitivity();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, JSONObject arg4) {
							ShowToast.showShort(SkipActivity.this, R.string.sever_break);			
							startMenuAcitivity();
						}

						@Override
						protected JSONObject parseResponse(String resultJson,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/** 刷新环信的相关配置 */ 
	private void refreshHxConfigs() {
		EMHelper.getInstance().registerGroupAndContactListener();
		// Success and error both lead to the menu, posted to the UI thread because the Handler in
		// startMenuAcitivity binds to the looper of the calling thread.
		EMHelper.getInstance().asyncFetchContactsFromServer(new EMValueCallBack<List<String>>() {
			@Override
			public void onSuccess(List<String> value) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startMenuAcitivity();
					}
				});
			}

			@Override
			public void onError(int error, String errorMsg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startMenuAcitivity();
					}
				});
			}
		});		
	}

	/**
	 * 进入登录界面
	 */
	public void startLoginAcitivity() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(LoginActivity.class);
				finish();
			}
		}, 1000);
	}

	/**
	 * 进入程序主界面
	 */
	public void startMenuAcitivity() {
		// The one-second delay gives the splash some time on screen, and finish removes it so Back
		// does not return here.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(MenuActivity.class);
				finish();
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
