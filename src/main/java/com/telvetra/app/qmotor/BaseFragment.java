/*
 * Gives the app's fragments their host activity, a preference helper on the "userLogin" store and
 * one reusable loading dialog. Both fields are set in onAttach and are null before it, so
 * showLoading and dismissSoftKeyboard return early without an activity. onDestroy hides the dialog
 * so it does not outlive the fragment.
 */
package com.telvetra.app.qmotor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telvetra.app.sharepreference.SharePreferenceUtil;

/** Base of the app's fragments: the host activity, the login preferences and a loading dialog. */
public class BaseFragment extends Fragment {

	public SharePreferenceUtil mSpUtil;
	protected Activity mActivity;
	private ProgressDialog loadingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mSpUtil = new SharePreferenceUtil(activity, "userLogin");
	}

	@Override
	public void onDestroy() {
		hideLoading();
		super.onDestroy();
	}

	/** A dialog on the host activity, so it works before this fragment has a view. */
	public void showLoading() {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		// Created once and then reused; a second call while it shows does nothing.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(mActivity);
			loadingDialog.setMessage("正在加载...");
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void dismissSoftKeyboard() {
		if (mActivity == null) {
			return;
		}
		View focus = mActivity.getCurrentFocus();
		if (focus == null) {
			// With nothing focused, the decor view still supplies a window token for hiding the
			// keyboard.
			focus = mActivity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
