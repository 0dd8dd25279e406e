/*
 * Builds its row in code: an icon and a label read from the styled attributes, then a small red
 * dot that stays hidden until showUnreadMsgView and takes no space while GONE.
 */
package com.telvetra.app.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;

/** A row of the contact page's header (attrs contactItemImage, contactItemName) with a red dot for unread items. */
public class ContactItemView extends LinearLayout {

	private final View unreadView;

	public ContactItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes below are given in dp and scaled by density; at density 2 the padding is 24 by 16
		// px and the icon is 80 px square.
		float dp = getResources().getDisplayMetrics().density;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding((int) (12 * dp), (int) (8 * dp), (int) (12 * dp), (int) (8 * dp));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContactItemView);
		ImageView image = new ImageView(context);
		image.setImageDrawable(a.getDrawable(R.styleable.ContactItemView_contactItemImage));
		addView(image, new LayoutParams((int) (40 * dp), (int) (40 * dp)));
		TextView name = new TextView(context);
		name.setText(a.getString(R.styleable.ContactItemView_contactItemName));
		name.setTextSize(16);
		name.setPadding((int) (12 * dp), 0, 0, 0);
		// Zero width with weight 1 lets the name fill whatever width the icon and the dot leave.
		addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// The attributes are released only after both values have been read.
		a.recycle();
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(0xFFFF3B30);
		unreadView = new View(context);
		unreadView.setBackground(dot);
		unreadView.setVisibility(GONE);
		addView(unreadView, new LayoutParams((int) (10 * dp), (int) (10 * dp)));
	}

	public void showUnreadMsgView() {
		unreadView.setVisibility(VISIBLE);
	}

	public void hideUnreadMsgView() {
		unreadView.setVisibility(GONE);
	}
}
