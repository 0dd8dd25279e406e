/*
 * Draws a list of strings as a vertical wheel and turns vertical drags into a selection. A drag
 * changes only scrollOffset, clamped so neither end item can pass the middle. middleIndex maps
 * selected plus that offset to the row under the middle band, and onDraw uses the same two values
 * to place each row and to choose its paint. Release folds the offset into selected and sets it
 * back to zero, as setData and setDefault also do.
 */
package com.telvetra.app.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items with the selected one in the middle. Dragging scrolls it
 * (selecting is called whenever another item reaches the middle); on release it settles on the
 * middle item and calls endSelect. setDefault selects an item without calling the listener.
 */
public class ScrollerNumberPicker extends View {

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}

	/**
	 * Rows the preferred height holds; onMeasure asks for itemHeight times this.
	 */
	private static final int SHOW_COUNT = 5;

	private List<String> data = new ArrayList<String>();
	/**
	 * Stays 0 on an empty list, so any read of data at this index must check the size first.
	 */
	private int selected = 0;
	/** Pixels the wheel is dragged by; positive moves the items down. */
	private float scrollOffset = 0;
	private float lastY;
	/**
	 * Seeded from selected on ACTION_DOWN, so the first move does not report the item that was
	 * already in the middle.
	 */
	private int lastReported = -1;
	/**
	 * 40dp in pixels, for example 80px at density 2.
	 */
	private final float itemHeight;
	private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = 40 * density;
		normalPaint.setColor(Color.GRAY);
		normalPaint.setTextSize(14 * density);
		normalPaint.setTextAlign(Paint.Align.CENTER);
		selectedPaint.setColor(Color.BLACK);
		selectedPaint.setTextSize(17 * density);
		selectedPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(density);
	}

	public void setData(List<String> list) {
		// Copies the list, so later changes to the caller's list do not reach the wheel; null
		// becomes an empty list.
		data = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		// A shorter list falls back to the first item; an empty list also leaves selected at 0.
		if (selected >= data.size()) {
			selected = 0;
		}
		scrollOffset = 0;
		invalidate();
	}

	public void setDefault(int index) {
		// An index out of range, and any index on an empty list, is ignored without notice.
		if (index >= 0 && index < data.size()) {
			selected = index;
			scrollOffset = 0;
			invalidate();
		}
	}

	public int getSelected() {
		return selected;
	}

	public String getSelectedText() {
		return selected < data.size() ? data.get(selected) : "";
	}

	public int getListSize() {
		return data.size();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Five 80px rows ask for 400px; an AT_MOST parent can shrink this and an EXACTLY spec
		// replaces it.
		int height = resolveSize((int) (itemHeight * SHOW_COUNT), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/** The item nearest the middle for the current drag. */
	private int middleIndex() {
		// With selected 3, itemHeight 80 and a 100px drag down: 3 - 1.25 = 1.75, which rounds to
		// 2. On an empty list the clamp gives 0, so callers check size before using the index.
		int index = Math.round(selected - scrollOffset / itemHeight);
		return Math.max(0, Math.min(data.size() - 1, index));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		int middle = middleIndex();
		for (int i = 0; i < data.size(); i++) {
			// Row i sits (i - selected) rows from the centre, shifted by the drag, so the row
			// after selected is one row below the centre.
			float y = centerY + (i - selected) * itemHeight + scrollOffset;
			// Rows more than a row beyond either edge cannot show and are not drawn.
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			Paint paint = i == middle ? selectedPaint : normalPaint;
			// Ascent is negative and descent positive, so subtracting their average centres the
			// glyphs vertically on y.
			float baseline = y - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(data.get(i), centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (data.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			lastReported = selected;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// The wheel stops at its first and last items.
			float max = selected * itemHeight;
			// With selected 2 of 5 and 80px rows the range is -160 to 160: 160 brings item 0 to
			// the middle and -160 brings item 4.
			float min = -(data.size() - 1 - selected) * itemHeight;
			scrollOffset = Math.max(min, Math.min(max, scrollOffset));
			int middle = middleIndex();
			// selecting fires only when a different item reaches the middle, not on every move.
			if (middle != lastReported) {
				lastReported = middle;
				if (onSelectListener != null) {
					onSelectListener.selecting(middle, data.get(middle));
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL also snaps, so an interrupted drag never leaves the wheel between items;
			// endSelect fires even when the item is unchanged, as after a tap.
			selected = middleIndex();
			scrollOffset = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, data.get(selected));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
