/*
 * Builds a bottom popup in code, without a layout file: a bar of three texts above a
 * ScrollerNumberPicker filled with the markers' names. Showing it dims the activity window to half
 * alpha. onDismiss restores full alpha, so each way the popup closes undoes the dim, whether
 * through cancel, confirm, an outside tap or dismiss(). The picker's index equals the position in
 * the markers list passed in, and this is the value the listener reads back from
 * MContants.NumberPickerValue.
 */
package com.telvetra.app.project.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvetra.app.project.contants.MContants;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.Markers;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom window with a title and a wheel of markers. Confirming stores the chosen index in
 * MContants.NumberPickerValue and then calls onSelectMarker, which reads it.
 */
public class SelectMarkersWindow implements PopupWindow.OnDismissListener {

	public interface OnClickSelectListener {
		void onSelectMarker();
	}

	private final Activity mActivity;
	private final PopupWindow window;
	private final ScrollerNumberPicker picker;

	public SelectMarkersWindow(Activity activity, String title, List<Markers> markers,
			final OnClickSelectListener listener) {
		mActivity = activity;
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancel = newText("取消", Color.GRAY);
		TextView titleView = newText(title, Color.BLACK);
		TextView confirm = newText("确定", Color.parseColor("#FF8800"));
		bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Zero width with weight 1 gives the title all the space between the two side texts.
		bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		List<String> names = new ArrayList<String>();
		for (Markers marker : markers) {
			// TextUtils.isEmpty accepts null, so a null or empty show name falls back to the name.
			names.add(TextUtils.isEmpty(marker.getShowName()) ? marker.getName() : marker.getShowName());
		}
		picker = new ScrollerNumberPicker(activity);
		picker.setData(names);
		// Has no effect on an empty list.
		picker.setDefault(0);
		content.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Sets a transparent background, which older Android versions need before an outside tap
		// can dismiss a PopupWindow.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setAnimationStyle(R.style.ActionSheetAnimation);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(this);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first runs onDismiss, which restores alpha before the listener acts.
				window.dismiss();
				// With no markers, confirm only closes the window: nothing is stored and the
				// listener is not called.
				if (picker.getListSize() > 0) {
					// onSelectMarker takes no arguments, so the index has to be stored here before
					// the call.
					MContants.NumberPickerValue = picker.getSelected();
					listener.onSelectMarker();
				}
			}
		});
	}

	private TextView newText(String text, int color) {
		TextView tv = new TextView(mActivity);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// 14dp in pixels, for example 28 at density 2; the cast drops any fraction.
		int pad = (int) (14 * mActivity.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	/** Shows the window at the bottom of the parent's window and dims the screen behind it. */
	public void showAsDropDown(View parent) {
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		backgroundAlpha(0.5f);
	}

	public void dismiss() {
		window.dismiss();
	}

	@Override
	public void onDismiss() {
		backgroundAlpha(1.0f);
	}

	private void backgroundAlpha(float alpha) {
		// Changing the attributes has no effect until they are set back on the window.
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = alpha;
		mActivity.getWindow().setAttributes(lp);
	}
}
