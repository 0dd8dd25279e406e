package com.telvetra.app.project.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * An arc selector: its children sit on an arc, the selected one at the top in the middle and
 * the others falling away to both sides. A horizontal drag slides the items along the arc; on
 * release the item nearest the middle is selected and reported to the ArcViewScrollListener. A
 * tap on an item selects it and reports it to the ArcViewItemClickListener. The middle child
 * starts selected.
 */
public class SlidingArcView extends ViewGroup {

	public interface ArcViewItemClickListener {
		void onClick(View view, int index);
	}

	public interface ArcViewScrollListener {
		void onSelect(View view, int index);
	}

	/** Degrees between two neighbouring items on the arc. */
	private static final float STEP = 28f;

	private ArcViewItemClickListener clickListener;
	private ArcViewScrollListener scrollListener;
	private int selected = -1;
	/** Position along the arc in items: 2.0 puts item 2 in the middle. */
	private float offset = 0;
	private int touchSlop;
	private float downX;
	private float lastX;
	private boolean dragging = false;

	public SlidingArcView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SlidingArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setArcViewItemClickListener(ArcViewItemClickListener listener) {
		clickListener = listener;
	}

	public void setArcViewScrollListener(ArcViewScrollListener listener) {
		scrollListener = listener;
	}

	/** Moves the given item to the middle without telling the listeners. */
	public void setSelectedIndex(int index) {
		if (index >= 0 && index < getChildCount()) {
			selected = index;
			offset = index;
			requestLayout();
		}
	}

	@Override
	public void onViewAdded(final View child) {
		super.onViewAdded(child);
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = indexOfChild(v);
				setSelectedIndex(index);
				if (clickListener != null) {
					clickListener.onClick(v, index);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int childSpec = MeasureSpec.makeMeasureSpec(Math.max(1, Math.min(width / 4, height / 2)), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childSpec, childSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		if (selected < 0) {
			selected = count / 2;
			offset = selected;
		}
		int width = r - l;
		int height = b - t;
		// The arc is the top of a circle whose centre lies below the view.
		float radius = Math.max(width, height) * 0.9f;
		float cx = width / 2f;
		float cy = height * 0.3f + radius;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			double rad = Math.toRadians(-90 + (i - offset) * STEP);
			int x = (int) (cx + radius * Math.cos(rad));
			int y = (int) (cy + radius * Math.sin(rad));
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
			float distance = Math.abs(i - offset);
			child.setAlpha(Math.max(0.3f, 1f - distance * 0.25f));
			float scale = Math.max(0.6f, 1f - distance * 0.15f);
			child.setScaleX(scale);
			child.setScaleY(scale);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			lastX = downX;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int count = getChildCount();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			lastX = downX;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging && count > 0) {
				// A drag of a fifth of the width moves one item; dragging left brings later items in.
				float itemWidth = Math.max(1f, getWidth() / 5f);
				offset -= (ev.getX() - lastX) / itemWidth;
				offset = Math.max(0, Math.min(count - 1, offset));
				requestLayout();
			}
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging && count > 0) {
				dragging = false;
				setSelectedIndex(Math.round(offset));
				if (scrollListener != null) {
					scrollListener.onSelect(getChildAt(selected), selected);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
