/*
 * Keeps a single angle for child 0 and places child i at angle + i·360/count on a circle centred
 * in the view, so turning the ring only changes that angle and then calls requestLayout.
 * onInterceptTouchEvent takes over the gesture once a move passes the touch slop, and onTouchEvent
 * then adds each step's change in finger angle to the ring's angle. On release or cancel after a
 * drag, settle snaps one child exactly to the south and tells the listener. A tap that never
 * passes the slop is not intercepted, so it reaches the children.
 */
package com.telvetra.app.project.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lays its children out evenly on a ring, child 0 at the bottom (south) and the others clockwise.
 * Dragging turns the ring; on release it settles with the nearest child at the south, which is
 * reported to the OnItemSelectedListener.
 */
public class CircleLayout extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(View view, int position, long id, String name);
	}

	/**
	 * Screen y grows downward, so 90 degrees, measured with atan2, cos and sin here, points
	 * straight down.
	 */
	private static final float SOUTH = 90f;

	private OnItemSelectedListener listener;
	/** Angle in degrees of child 0; 90 is straight down, angles grow clockwise. */
	private float angle = SOUTH;
	/**
	 * How far in pixels a finger must move before the gesture counts as a drag rather than a tap.
	 */
	private int touchSlop;
	private float downX, downY;
	/**
	 * The finger's angle around the centre at the previous event, in degrees as atan2 returns it
	 * (-180 to 180).
	 */
	private double lastTouchAngle;
	private boolean rotating = false;

	public CircleLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// Each child is limited to at most a third of the layout's smaller side.
		int childSpec = MeasureSpec.makeMeasureSpec(Math.min(width, height) / 3, MeasureSpec.AT_MOST);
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
		int cx = (r - l) / 2;
		int cy = (b - t) / 2;
		int maxChild = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		// The radius keeps half of the largest child inside the bounds. For example, a 300×300
		// view with 100 px children gives a radius of 150 − 50 = 100.
		float radius = Math.min(cx, cy) - maxChild / 2f;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// With 4 children and angle 90, child 0 sits at 90 (bottom), child 1 at 180 (left),
			// child 2 at 270 (top) and child 3 at 360 (right).
			double rad = Math.toRadians(angle + i * 360f / count);
			int x = (int) (cx + radius * Math.cos(rad));
			int y = (int) (cy + radius * Math.sin(rad));
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
		}
	}

	private double touchAngle(float x, float y) {
		return Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// The down event is recorded here as well, because onTouchEvent only sees it when no
			// child consumes it.
			lastTouchAngle = touchAngle(downX, downY);
			rotating = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
				rotating = true;
				// Returning true takes the rest of the gesture away from the child. rotating is
				// already set, so onTouchEvent turns the ring from the next move onward.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			lastTouchAngle = touchAngle(downX, downY);
			rotating = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			double now = touchAngle(ev.getX(), ev.getY());
			double delta = now - lastTouchAngle;
			// Wraps the step across the atan2 seam: moving from 179 to -179 gives -358, which
			// becomes +2.
			if (delta > 180) {
				delta -= 360;
			} else if (delta < -180) {
				delta += 360;
			}
			lastTouchAngle = now;
			if (rotating || Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
				rotating = true;
				// The remainder keeps angle within (-360, 360), so it does not grow without bound
				// over many turns.
				angle = (float) ((angle + delta) % 360);
				requestLayout();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap that never moved past the slop leaves the ring where it is and reports
			// nothing.
			if (rotating) {
				rotating = false;
				settle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Turns the ring so that the child nearest the south sits exactly there, and reports it. */
	private void settle() {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		float step = 360f / count;
		int best = 0;
		float bestDistance = Float.MAX_VALUE;
		for (int i = 0; i < count; i++) {
			// Measures each child's distance from south the shorter way round. With 4 children and
			// angle 100, child 0 is 10 away, child 1 is 100 away, and children 2 and 3 are each
			// 170 away, so child 0 wins.
			float distance = Math.abs(normalize(angle + i * step - SOUTH));
			if (distance < bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		// Puts the chosen child at exactly 90 degrees. With 4 children and best 1, angle becomes
		// 0, which places child 1 at 90.
		angle = normalize(SOUTH - best * step);
		requestLayout();
		if (listener != null) {
			View child = getChildAt(best);
			// Only CircleLayoutImage children carry a name; any other view is reported with an
			// empty one.
			String name = child instanceof CircleLayoutImage ? ((CircleLayoutImage) child).getName() : "";
			listener.onItemSelected(child, best, child.getId(), name);
		}
	}

	/** An angle in (-180, 180]. */
	private static float normalize(float degrees) {
		float a = degrees % 360;
		if (a > 180) {
			a -= 360;
		} else if (a <= -180) {
			a += 360;
		}
		return a;
	}
}
