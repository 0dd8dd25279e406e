/*
 * Keeps one checked flag that onClick flips and onDraw reads. The heart is rebuilt on every draw
 * from the current size, so it scales to whatever size the layout gives the view.
 */
package com.telvetra.app.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A heart that a tap toggles between praised (filled red) and not (grey outline). Each tap tells
 * the OnPraisCheckedListener the new state; setChecked changes it without telling.
 */
public class PraiseView extends View implements View.OnClickListener {

	public interface OnPraisCheckedListener {
		void onPraisChecked(boolean isChecked);
	}

	private boolean checked = false;
	private OnPraisCheckedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path heart = new Path();

	public PraiseView(Context context) {
		super(context);
		init();
	}

	public PraiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The outline drawn when unchecked is 2 dp wide.
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		setOnClickListener(this);
	}

	public void setOnPraisCheckedListener(OnPraisCheckedListener listener) {
		this.listener = listener;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	public void onClick(View v) {
		// setChecked triggers the redraw, and the listener is told afterwards, so isChecked
		// already returns the new value inside the callback.
		setChecked(!checked);
		if (listener != null) {
			listener.onPraisChecked(checked);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		// 24 dp is the wanted size; resolveSize keeps it unless the parent fixes a size or allows
		// less room.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The heart fills 90% of the smaller side and is centred; at 48 px square with no padding,
		// s is 43.2 and left and top are both 2.4.
		float s = Math.min(w, h) * 0.9f;
		float left = getPaddingLeft() + (w - s) / 2;
		float top = getPaddingTop() + (h - s) / 2;
		heart.reset();
		// Starts at the bottom tip, draws the left lobe up to the notch at 28% of s, then draws
		// the right lobe back down to the tip.
		heart.moveTo(left + s / 2, top + s * 0.95f);
		heart.cubicTo(left - s * 0.1f, top + s * 0.5f, left + s * 0.1f, top - s * 0.05f, left + s / 2, top + s * 0.28f);
		heart.cubicTo(left + s * 0.9f, top - s * 0.05f, left + s * 1.1f, top + s * 0.5f, left + s / 2, top + s * 0.95f);
		heart.close();
		paint.setColor(checked ? Color.parseColor("#F04040") : Color.GRAY);
		paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
		canvas.drawPath(heart, paint);
	}
}
