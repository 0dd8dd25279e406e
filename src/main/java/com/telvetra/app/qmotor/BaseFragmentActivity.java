package com.telvetra.app.qmotor;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

/**
 * Base of the app's screens. onInit() (find views) and onData() (load) run once, right after the
 * first setContentView; a screen that finishes before setting its layout never runs them. Every
 * screen joins ActivitiesStack while it exists, so logout and exit can close them all.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	public SharePreferenceUtil mSpUtil;
	protected Context mContext;
	private boolean initDone;
	private ProgressDialog loadingDialog;
	private SweetAlertDialog sweetDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = this;
		mSpUtil = new SharePreferenceUtil(this, "userLogin");
		ActivitiesStack.getInstance().push(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		if (!initDone) {
			initDone = true;
			onInit();
			onData();
		}
	}

	protected abstract void onInit();

	protected abstract void onData();

	@Override
	protected void onDestroy() {
		hideLoading();
		hidingSweetProgress();
		ActivitiesStack.getInstance().pop(this);
		super.onDestroy();
	}

	/**
	 * Registers a receiver for this app's own broadcasts. The flag argument exists only from
	 * Android 13 (API 33); RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. Older
	 * versions use the two-argument form.
	 */
	protected void registerNotExportedReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * The action that calls a number: a direct call when the CALL_PHONE permission is granted,
	 * otherwise the dialer with the number.
	 */
	protected String callAction() {
		return checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
				? Intent.ACTION_CALL : Intent.ACTION_DIAL;
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("正在加载...");
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void showSweetProgress(String title, boolean cancelable) {
		hidingSweetProgress();
		if (isFinishing()) {
			return;
		}
		sweetDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		sweetDialog.setTitleText(title);
		sweetDialog.setCancelable(cancelable);
		sweetDialog.show();
	}

	public void hidingSweetProgress() {
		if (sweetDialog != null) {
			sweetDialog.dismiss();
			sweetDialog = null;
		}
	}

	/** Hides the soft keyboard of whatever view holds the focus. */
	public void dismissSoftKeyboard() {
		View focus = getCurrentFocus();
		if (focus == null) {
			focus = getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/** Focuses the field and shows the soft keyboard for it. */
	public void getSoftInput(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	}
}
