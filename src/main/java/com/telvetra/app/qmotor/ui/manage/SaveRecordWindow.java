/*
 * A full-width popup at the bottom of the screen that shows the R.string.description message,
 * formatted with a distance, above confirm and cancel buttons. The constructor builds the whole
 * window, and showAsBelow shows it at the bottom of the parent's window. Confirm calls the
 * listener and then dismisses; cancel only dismisses. Every dismissal goes through onDismiss,
 * which sets the activity window's alpha back to 1, undoing any dimming a caller applied through
 * backgroundAlpha.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;

/**
 * Description：保存骑行记录窗口
 */
public class SaveRecordWindow implements PopupWindow.OnDismissListener,View.OnClickListener {

	// 上下文
	private Activity mActivity;

	private PopupWindow window;

	private TextView desc;
	
	private TextView confirm, cancel;
	
	/**
	 * Called on confirm without a null check, so callers must pass a non-null listener.
	 */
	private OnConfirmListener listener;
	
	public SaveRecordWindow(Activity mActivity, String distance, OnConfirmListener listener) {
		super();
		this.mActivity = mActivity;
		this.listener = listener;
		window = new PopupWindow(mActivity);
		// A color drawable of 0 gives the popup a fully transparent background.
		window.setBackgroundDrawable(new ColorDrawable(0));
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.person_management_dialog, null);
		desc = (TextView) contentView.findViewById(R.id.desc);
		// Literal backslash-n sequences in the formatted string are turned into real line breaks.
		String description = mActivity.getString(R.string.description, distance).replace("\\n", "\n");
		desc.setText(description);
		confirm = (TextView) contentView.findViewById(R.id.confirm);
		cancel = (TextView) contentView.findViewById(R.id.cancel);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		window.setContentView(contentView);
		window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setAnimationStyle(R.style.ActionSheetAnimation);
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		window.setFocusable(true);
		window.setTouchable(true);
        window.setOutsideTouchable(true);
		window.setOnDismissListener(this);
	}

	public void onDismiss() {
		backgroundAlpha(1f);
	}

	public void showAsBelow(View parent) {
		// Anchored to the bottom center with no offset, whatever part of the screen the parent
		// view occupies.
		window.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.update();
	}
	
	public void dissmiss() {
		window.dismiss();
	}
	
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, so values below 1 dim everything behind
		// the popup.
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mActivity.getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			// The listener runs before the window is dismissed, so it sees the popup still
			// showing.
			listener.onConfirmClick();
			dissmiss();
			break;
		case R.id.cancel:
			dissmiss();
			break;
		}
	}
	
	public interface OnConfirmListener{
		public void onConfirmClick();
	}
}
