/*
 * Draws a grey rounded track across the whole view and, on top of it, an orange rounded bar whose
 * width is the clamped share currentCount/maxCount. Each setter stores its value and calls
 * invalidate so the bar is redrawn.
 */
package com.telvetra.app.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A horizontal rounded bar filled to currentCount out of maxCount. */
public class ProgressView extends View {

	private float maxCount = 100f;
	private float currentCount = 0f;
	private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ProgressView(Context context) {
		super(context);
		init();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		backPaint.setColor(Color.parseColor("#DDDDDD"));
		frontPaint.setColor(Color.parseColor("#FF8800"));
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(float currentCount) {
		this.currentCount = currentCount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Using half the height as the corner radius gives both ends a full semicircle.
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, backPaint);
		// A max of zero or less draws no fill. Otherwise the share is clamped to 0 to 1, so 150 of
		// 100 fills the whole track and -5 of 100 draws nothing.
		float ratio = maxCount <= 0 ? 0 : Math.max(0, Math.min(1, currentCount / maxCount));
		if (ratio > 0) {
			rect.set(0, 0, getWidth() * ratio, getHeight());
			canvas.drawRoundRect(rect, radius, radius, frontPaint);
		}
	}
}
