// Stand-in for the EaseUI library's EaseSwitchButton: shows its open or closed image; callers switch it.
package com.easemob.easeui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvetra.app.qmotor.R;

public class EaseSwitchButton extends ImageView {

	private final Drawable openImage;
	private final Drawable closeImage;
	private boolean open;

	public EaseSwitchButton(Context context) {
		this(context, null);
	}

	public EaseSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EaseSwitchButton);
		Drawable openDrawable = a.getDrawable(R.styleable.EaseSwitchButton_switchOpenImage);
		Drawable closeDrawable = a.getDrawable(R.styleable.EaseSwitchButton_switchCloseImage);
		open = a.getBoolean(R.styleable.EaseSwitchButton_switchStatus, false);
		a.recycle();
		openImage = openDrawable != null ? openDrawable : track(0xFF4CD964);
		closeImage = closeDrawable != null ? closeDrawable : track(0xFFCCCCCC);
		show();
	}

	private Drawable track(int color) {
		float dp = getResources().getDisplayMetrics().density;
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		d.setCornerRadius(15 * dp);
		d.setSize((int) (50 * dp), (int) (30 * dp));
		return d;
	}

	private void show() {
		setImageDrawable(open ? openImage : closeImage);
	}

	public void openSwitch() {
		open = true;
		show();
	}

	public void closeSwitch() {
		open = false;
		show();
	}

	public boolean isSwitchOpen() {
		return open;
	}
}
