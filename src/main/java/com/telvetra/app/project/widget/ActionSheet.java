/*
 * Builds its whole layout in code: a grey vertical column of white text entries, then a cancel
 * entry 8 dp below them. The window is made transparent, pinned to the bottom, full width and as
 * tall as its content, and uses an animation style from resources. A tap outside the sheet cancels
 * it.
 */
package com.telvetra.app.project.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;

/**
 * A dialog at the bottom of the screen listing one entry per string id, with a cancel entry
 * below. A tap on an entry closes the sheet and gives its string id to the listener.
 */
public class ActionSheet extends Dialog {

	public interface ActionSheetListener {
		void onSheetClick(ActionSheet actionSheet, int stringId);
	}

	public ActionSheet(Context context, int[] stringIds, final ActionSheetListener listener) {
		super(context);
		// This has to come before setContentView, because a window feature cannot be requested
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#EEEEEE"));
		// Each click listener captures its own stringId, and that id is what gets reported, not
		// the entry's position in the array.
		for (final int stringId : stringIds) {
			TextView item = newItem(context, context.getString(stringId));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is dismissed before the listener runs; with a null listener a tap
					// only closes the sheet.
					dismiss();
					if (listener != null) {
						listener.onSheetClick(ActionSheet.this, stringId);
					}
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The 1 px gap below each entry lets the root's grey background show through as a
			// divider line.
			lp.bottomMargin = 1;
			root.addView(item, lp);
		}
		TextView cancel = newItem(context, "取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelLp.topMargin = dp(context, 8);
		root.addView(cancel, cancelLp);
		setContentView(root);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		// The transparent background removes the dialog's default frame, and the setLayout call
		// after setContentView makes the sheet span the full screen width.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.ActionSheetAnimation);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	private static TextView newItem(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setBackgroundColor(Color.WHITE);
		int pad = dp(context, 14);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	private static int dp(Context context, float value) {
		// Rounds to the nearest pixel. For example, 14 dp at density 2.75 gives 38.5 + 0.5 = 39.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
