/*
 * Builds and shows modal dialogs from three layouts: a notice with icon, title and message; a
 * confirm/cancel prompt; and a delete prompt. Each one is inflated fresh and uses the default
 * dialog style. Every show method creates a new Dialog and stores it in mDialog, replacing any
 * earlier reference, so dismiss only closes the most recently shown one. Button listeners are
 * attached exactly as given, and no click closes the dialog by itself, so callers usually call
 * dismiss inside their own listeners.
 */
package com.telvetra.app.project.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;

/**
 * 
 * 说明: 自定义对话框
 */
public class CustomDialog {

	private Context mContext;
	/**
	 * Null until one of the show methods runs, and dismiss relies on it being set.
	 */
	private Dialog mDialog;

	public CustomDialog(Context context) {
		mContext = context;
	}

	/**
	 * 显示提示对话框
	 */
	public void showNoticeDialog(String title, String resMsg,
			View.OnClickListener okListener, int ResId) {
		View diaView = View.inflate(mContext, R.layout.dialog_notice, null);
		mDialog = new Dialog(mContext, R.style.dialog_default);
		mDialog.setContentView(diaView);
		// 设置组件和事件
		ImageView logo = (ImageView) diaView.findViewById(R.id.dialog_icon);
		// ResId must be a drawable resource id, because it becomes the header icon.
		logo.setImageResource(ResId);
		TextView mTitle = (TextView) diaView.findViewById(R.id.dialog_title);
		mTitle.setText(title);
		TextView mMessage = (TextView) diaView.findViewById(R.id.dialog_msg);
		mMessage.setText(resMsg);
		Button mConfirmButton = (Button) diaView
				.findViewById(R.id.dialog_ok_btn);
		// Only the OK button is wired here, so the dialog stays open until okListener or the user
		// closes it.
		mConfirmButton.setOnClickListener(okListener);
		mDialog.show();
	}

	/**
	 * 显示附近提示窗口
	 */
	public void showNearbyNoticeDialog(View.OnClickListener okListener,
			View.OnClickListener cancelListener) {
		// Shares the dialog_selected layout with the three-argument showNoticeDialog but leaves
		// dialog_info untouched, so that view keeps the layout's own text.
		View diaView = View.inflate(mContext, R.layout.dialog_selected, null);
		mDialog = new Dialog(mContext, R.style.dialog_default);
		mDialog.setContentView(diaView);
		// 设置确定和取消按钮事件
		Button mConfirmButton = (Button) diaView.findViewById(R.id.okButton);
		mConfirmButton.setOnClickListener(okListener);
		Button mCancelButton = (Button) diaView.findViewById(R.id.cancelButton);
		mCancelButton.setOnClickListener(cancelListener);
		mDialog.show();
	}

	/**
	 * 显示提示对话框
	 */
	public void showNoticeDialog(String message,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		View diaView = View.inflate(mContext, R.layout.dialog_selected, null);
		mDialog = new Dialog(mContext, R.style.dialog_default);
		mDialog.setContentView(diaView);
		// 设置确定和取消按钮事件
		Button mConfirmButton = (Button) diaView.findViewById(R.id.okButton);
		mConfirmButton.setOnClickListener(okListener);
		Button mCancelButton = (Button) diaView.findViewById(R.id.cancelButton);
		mCancelButton.setOnClickListener(cancelListener);
		TextView infoMsg = (TextView) diaView.findViewById(R.id.dialog_info);
		infoMsg.setText(message);
		mDialog.show();
	}

	/**
	 * 显示删除对话框
	 */
	public void showDeleteDialog(String title,
			View.OnClickListener cancelListener,
			View.OnClickListener okListener) {
		// Takes the cancel listener before the OK listener, the reverse of the other two-button
		// method.
		View diaView = View.inflate(mContext, R.layout.dialog_delete, null);
		mDialog = new Dialog(mContext, R.style.dialog_default);
		mDialog.setContentView(diaView);
		TextView mTitle = (TextView) diaView.findViewById(R.id.delete_title);
		mTitle.setText(title);
		Button mCancelButton = (Button) diaView
				.findViewById(R.id.delete_cancel_btn);
		mCancelButton.setOnClickListener(cancelListener);
		Button mConfirmButton = (Button) diaView
				.findViewById(R.id.delete_ok_btn);
		mConfirmButton.setOnClickListener(okListener);
		mDialog.show();
	}

	/**
	 * Must follow a show method, since mDialog stays null until then, and it closes only the
	 * latest dialog.
	 */
	public void dismiss() {
		mDialog.dismiss();
	}

}
