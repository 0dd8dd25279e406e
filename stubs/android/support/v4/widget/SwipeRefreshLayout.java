// Stand-in for the support library's SwipeRefreshLayout (support-v4 r7 lacks it): a FrameLayout where pulling its child down from the top fires onRefresh.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
	private final ProgressBar progress;
	private final int touchSlop;
	private final float triggerDistance;
	private OnRefreshListener listener;
	private boolean refreshing;
	private boolean dragging;
	private float downY;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
		progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		progress.setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addProgress();
	}

	/** The spinner is the last child, so it is drawn over the content. */
	private void addProgress() {
		if (progress.getParent() == null) {
			int size = (int) (triggerDistance * 0.6f);
			LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			lp.topMargin = size / 3;
			addView(progress, lp);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Shows or hides the spinner; setting it does not call the listener. */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		addProgress();
		progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	private View target() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != progress) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private boolean canChildScrollUp() {
		View target = target();
		return target != null && target.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || canChildScrollUp()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - downY > touchSlop) {
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View target = target();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return isEnabled() && !refreshing;
		case MotionEvent.ACTION_MOVE:
			if (target != null) {
				// During a pull this layout moves its content child down by half the pull, at most
				// the 64dp trigger distance. The current support library's SwipeRefreshLayout
				// keeps the content still and moves only its spinner circle.
				target.setTranslationY(Math.max(0f, Math.min(ev.getY() - downY, triggerDistance * 2f) / 2f));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (target != null) {
				target.setTranslationY(0f);
			}
			boolean pulled = ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY >= triggerDistance;
			dragging = false;
			if (pulled && !refreshing) {
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh();
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
