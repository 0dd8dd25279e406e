/*
 * Draws the ordinary image first, then centres its content description over it in 13 sp black
 * text. setName and getName only write and read that description.
 */
package com.telvetra.app.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** One clickable entry of a CircleLayout ring; its name is its content description, written over its picture. */
public class CircleLayoutImage extends ImageView {
	private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleLayoutImage(Context context) {
		super(context);
		setClickable(true);
	}

	public CircleLayoutImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		label.setColor(Color.BLACK);
		label.setTextAlign(Paint.Align.CENTER);
		// The size uses scaledDensity, so the label follows the user's font scale.
		label.setTextSize(getResources().getDisplayMetrics().scaledDensity * 13);
		// The baseline is placed so the text's ascent-to-descent box is centred vertically.
		// Because ascent is negative, subtracting it moves the baseline down.
		canvas.drawText(getName(), getWidth() / 2f, (getHeight() - label.ascent() - label.descent()) / 2f, label);
	}

	public String getName() {
		CharSequence name = getContentDescription();
		return name == null ? "" : name.toString();
	}

	public void setName(String name) {
		setContentDescription(name);
	}
}
