package com.telvetra.app.project.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** One clickable entry of a CircleLayout ring; its name is its content description. */
public class CircleLayoutImage extends ImageView {

	public CircleLayoutImage(Context context) {
		super(context);
		setClickable(true);
	}

	public CircleLayoutImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public String getName() {
		CharSequence name = getContentDescription();
		return name == null ? "" : name.toString();
	}

	public void setName(String name) {
		setContentDescription(name);
	}
}
