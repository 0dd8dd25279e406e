/*
 * Places a header FrameLayout (zoom view drawn behind header view) above a content FrameLayout,
 * inside one vertical LinearLayout that is the ScrollView's only child. onInterceptTouchEvent
 * takes the gesture from children once a downward drag passes touch slop at scroll 0. onTouchEvent
 * then sets the header container's height between its base and twice that base. UP or CANCEL puts
 * the base back. The base comes from setHeaderLayoutParams, or is measured at the first pull.
 */
package com.telvetra.app.widget.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView holding a header area (the zoom view behind the header view) above a content view.
 * Pulling down while scrolled to the top stretches the header area, and it springs back on release.
 */
public class PullToZoomScrollViewEx extends ScrollView {

	/**
	 * The header grows by half the finger movement.
	 */
	private static final float PULL_RATIO = 2.0f;

	private LinearLayout rootContainer;
	private FrameLayout headerContainer;
	private FrameLayout contentContainer;
	private View zoomView;
	private View headerView;
	/**
	 * Base height; it stays 0 until setHeaderLayoutParams gives a positive height or the first
	 * pull measures it.
	 */
	private int headerHeight = 0;
	/**
	 * Smallest downward drag, in pixels, before the gesture is taken from the children.
	 */
	private int touchSlop;
	private float startY;
	private float lastY;
	/**
	 * True while the header is taller than its base in the current gesture.
	 */
	private boolean zooming = false;

	public PullToZoomScrollViewEx(Context context) {
		super(context);
		init(context);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		rootContainer = new LinearLayout(context);
		rootContainer.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new FrameLayout(context);
		contentContainer = new FrameLayout(context);
		rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rootContainer.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A ScrollView takes one child, so the set methods change the containers inside
		// rootContainer, never the ScrollView itself.
		addView(rootContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setZoomView(View view) {
		// Removing the old view keeps one zoom view at most.
		if (zoomView != null) {
			headerContainer.removeView(zoomView);
		}
		zoomView = view;
		if (view != null) {
			// Index 0 keeps it beneath later children, so it is drawn behind the header view
			// whichever setter runs first.
			headerContainer.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setHeaderView(View view) {
		if (headerView != null) {
			headerContainer.removeView(headerView);
		}
		headerView = view;
		if (view != null) {
			headerContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setScrollContentView(View view) {
		// The content container holds one view at most.
		contentContainer.removeAllViews();
		if (view != null) {
			contentContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/** Sets the size of the header area; its height is the one the zoom springs back to. */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		// A WRAP_CONTENT or MATCH_PARENT height is negative here, which leaves the base to be
		// measured on the first pull.
		headerHeight = params.height;
		headerContainer.setLayoutParams(params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN is reset here too, because a child that handles DOWN keeps it from reaching
			// onTouchEvent.
			startY = ev.getRawY();
			lastY = startY;
			zooming = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the children; lastY is moved here
			// so the first zoom delta starts from this point.
			if (getScrollY() == 0 && ev.getRawY() - startY > touchSlop) {
				lastY = ev.getRawY();
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getRawY();
			lastY = startY;
			zooming = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getScrollY() == 0 && (zooming || dy > 0)) {
				if (headerHeight <= 0) {
					headerHeight = headerContainer.getHeight();
				}
				// Uses the explicit layout height when there is one, else the measured height.
				int current = headerContainer.getLayoutParams().height > 0
						? headerContainer.getLayoutParams().height : headerContainer.getHeight();
				// E.g. base 300, current 300 and dy 40 give 320; the result never exceeds 600.
				int next = (int) Math.min(headerHeight * 2, current + dy / PULL_RATIO);
				// Consuming the move stops the ScrollView from scrolling while the header
				// stretches.
				if (headerHeight > 0 && next > headerHeight) {
					zooming = true;
					setHeaderHeight(next);
					return true;
				} else if (zooming) {
					zooming = false;
					setHeaderHeight(headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release snaps straight back to the base with no animation and consumes the event.
			if (zooming) {
				zooming = false;
				setHeaderHeight(headerHeight);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Changes only the height; setLayoutParams asks for a new layout.
	 */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		lp.height = height;
		headerContainer.setLayoutParams(lp);
	}
}
