// Stand-in for the MPAndroidChart library's Chart: a View that keeps its data, legend, description and selection, animates and reports taps.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends DataSet>> extends View {
	protected T data;
	/**
	 * Starts empty here, so nothing is drawn until a description is set; the library's Chart
	 * starts with the text "Description" and draws it.
	 */
	private String description = "";
	private String noDataTextDescription;
	private final Legend legend = new Legend();
	private OnChartValueSelectedListener selectionListener;
	protected Highlight[] highlighted;
	/** Animation progress along x and y, from 0 to 1. */
	protected float phaseX = 1f;
	protected float phaseY = 1f;
	protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Chart(Context context) {
		this(context, null);
	}

	public Chart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		textPaint.setTextSize(dp(10));
		textPaint.setColor(0xFF000000);
	}

	public void setData(T data) {
		this.data = data;
		highlighted = null;
		invalidate();
	}

	public T getData() {
		return data;
	}

	public void setDescription(String description) {
		this.description = description;
		invalidate();
	}

	public String getDescription() {
		return description;
	}

	public void setNoDataTextDescription(String text) {
		noDataTextDescription = text;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		selectionListener = listener;
	}

	/** Selects the given entries; null clears the selection. */
	public void highlightValues(Highlight[] highs) {
		highlighted = highs == null || highs.length == 0 ? null : highs;
		invalidate();
	}

	public Highlight[] getHighlighted() {
		return highlighted;
	}

	public void animateX(int durationMillis) {
		animate(durationMillis, null, true);
	}

	public void animateY(int durationMillis, Easing.EasingOption easing) {
		animate(durationMillis, easing == null ? null : Easing.getInterpolator(easing), false);
	}

	private void animate(int durationMillis, TimeInterpolator interpolator, final boolean alongX) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		if (interpolator != null) {
			animator.setInterpolator(interpolator);
		}
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (alongX) {
					phaseX = (Float) animation.getAnimatedValue();
				} else {
					phaseY = (Float) animation.getAnimatedValue();
				}
				invalidate();
			}
		});
		animator.start();
	}

	protected boolean hasEntries() {
		if (data == null) {
			return false;
		}
		for (DataSet set : data.getDataSets()) {
			if (set.getEntryCount() > 0) {
				return true;
			}
		}
		return false;
	}

	/** The entry under a tap, or null. */
	protected abstract Highlight getHighlightByTouchPoint(float x, float y);

	protected abstract void drawData(Canvas canvas);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!hasEntries()) {
			// With no entries the library shows its default "No chart data available." text even
			// when no extra description is set; this stub draws nothing unless one is given.
			if (noDataTextDescription != null) {
				textPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f, textPaint);
			}
			return;
		}
		drawData(canvas);
		if (description != null && description.length() > 0) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - dp(8), getHeight() - dp(8), textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return hasEntries();
		}
		if (event.getAction() != MotionEvent.ACTION_UP || !hasEntries()) {
			return super.onTouchEvent(event);
		}
		Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
		Entry entry = h == null ? null : entryFor(h);
		// Unlike the library, a second tap on an entry that is already selected keeps it selected
		// instead of clearing it; there is also no drag, zoom or rotation by touch.
		if (entry == null) {
			highlightValues(null);
			if (selectionListener != null) {
				selectionListener.onNothingSelected();
			}
		} else {
			highlightValues(new Highlight[] { h });
			if (selectionListener != null) {
				selectionListener.onValueSelected(entry, h.getDataSetIndex(), h);
			}
		}
		performClick();
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	protected Entry entryFor(Highlight h) {
		DataSet set = data.getDataSetByIndex(h.getDataSetIndex());
		if (set != null) {
			for (Entry e : set.getYVals()) {
				if (e.getXIndex() == h.getXIndex()) {
					return e;
				}
			}
		}
		return null;
	}

	protected boolean isHighlighted(int dataSetIndex, int xIndex) {
		if (highlighted != null) {
			for (Highlight h : highlighted) {
				if (h != null && h.getDataSetIndex() == dataSetIndex && h.getXIndex() == xIndex) {
					return true;
				}
			}
		}
		return false;
	}

	protected float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
