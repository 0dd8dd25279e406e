package com.telvetra.app.project.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvetra.app.im.ui.GroupPickContactsActivity;

/** A drop-down menu of screens to open (AddPopWindow, ClubWindow). */
abstract class MenuPopWindow extends PopupWindow {

	private final Activity mActivity;
	private final LinearLayout menu;

	MenuPopWindow(final Activity activity) {
		super(activity);
		mActivity = activity;
		menu = new LinearLayout(activity);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.parseColor("#333333"));
		setContentView(menu);
		setWidth(dp(150));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/** The entry that starts a club: the contact picker in its "NewGroup" mode. */
	void addNewClubItem() {
		Intent newClub = new Intent(mActivity, GroupPickContactsActivity.class);
		newClub.putExtra(GroupPickContactsActivity.PICKTYPE, "NewGroup");
		addItem("发起俱乐部", newClub);
	}

	/** A menu entry that closes the menu and starts the given screen. */
	void addItem(String text, final Intent intent) {
		TextView item = new TextView(mActivity);
		item.setText(text);
		item.setTextColor(Color.WHITE);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(dp(16), dp(12), dp(16), dp(12));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mActivity.startActivity(intent);
			}
		});
		menu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Shows the menu under the anchor, or closes it when it is already showing. */
	public void showPopupWindow(View anchor) {
		if (isShowing()) {
			dismiss();
		} else {
			showAsDropDown(anchor, 0, 0);
		}
	}

	private int dp(float value) {
		return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
	}
}
