/*
 * Shows a bottom sheet with a date picker and returns the chosen date as a "%d-%02d-%02d" string.
 * The constructor builds the whole window, starts the picker at today's date and dims the host
 * activity right away. showAsDropDown displays the sheet, and onDismiss restores full opacity.
 * Each date change is kept in strTime. The confirm button passes that string to the listener and
 * then closes the sheet; if the picker was never moved, it sends the current date from
 * TimeMangerUtil instead.
 */
package com.telvetra.app.project.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvetra.app.project.utils.ScreenUtils;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qmotor.R;

import java.util.Calendar;

public class DatePickerWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

	private Activity mActivity;
	private PopupWindow window;
	/**
	 * Stays empty until the picker reports a change, and onClick treats empty as "use today".
	 */
	private String strTime = "";
	private TextView dialog_title;
	private ImageButton button_ok;
	private ImageButton button_cancel;

	/**
	 * Must be non-null, because the confirm branch calls it without a check.
	 */
	private OnClickConfirmListener confirmListener = null;

	// 回调接口
	public interface OnClickConfirmListener {
		public void onClickOkDate(String time);
	}

	public DatePickerWindow(Activity mActivity, String title,
			OnClickConfirmListener listener) {
		this.mActivity = mActivity;
		confirmListener = listener;
		window = new PopupWindow(mActivity);
		window.setBackgroundDrawable(new ColorDrawable(0));
		final LayoutInflater inflater = LayoutInflater.from(mActivity);
		View contentView = inflater.inflate(R.layout.dialog_date, null);
		dialog_title = (TextView) contentView.findViewById(R.id.dialog_title);
		dialog_title.setText(title);
		button_ok = (ImageButton) contentView.findViewById(R.id.btn_confirm);
		button_ok.setOnClickListener(this);
		button_cancel = (ImageButton) contentView
				.findViewById(R.id.btn_cancel);
		button_cancel.setOnClickListener(this);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		DatePicker datePicker = (DatePicker) contentView
				.findViewById(R.id.dialog_datePicker);
		datePicker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						StringBuffer sb = new StringBuffer();
						// DatePicker months are zero-based, which is why 1 is added: a month index
						// of 2 with day 7 ends in "-03-07".
						sb.append(String.format("%d-%02d-%02d", year,
								monthOfYear + 1, dayOfMonth));
						strTime = sb.toString();
					}
				});
		window.setContentView(contentView);
		// 设置弹出窗体动画效果
		window.setAnimationStyle(R.style.ActionSheetAnimation);
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Uses the full screen width and one third of the screen height, so a 1920 px tall screen
		// gives 640 px.
		window.setWidth(ScreenUtils.getScreenW(mActivity));
		window.setHeight(ScreenUtils.getScreenH(mActivity) / 3);
		// 使其聚集
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(this);
		// Dims the activity in the constructor, before the window is shown; onDismiss undoes this.
		backgroundAlpha(0.5f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dissmiss();
			break;
		case R.id.btn_confirm:
			// No date change was seen, so the value falls back to TimeMangerUtil.getNowDate().
			if (TextUtils.isEmpty(strTime)) {
				strTime = TimeMangerUtil.getNowDate();
			}
			confirmListener.onClickOkDate(strTime);
			dissmiss();
			break;
		}
	}

	@Override
	public void onDismiss() {
		backgroundAlpha(1.0f);
	}

	public void showAsDropDown(View parent) {
		// Anchors the window to the bottom of the parent's window rather than dropping it below
		// parent.
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// 是否聚集
		window.setFocusable(true);
		// 点击除背景外其他取消
		window.setOutsideTouchable(true);
		// 刷新状态
		window.update();
	}

	public void dissmiss() {
		window.dismiss();
	}

	/**
	 * Sets the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque).
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mActivity.getWindow().setAttributes(lp);
	}

}
