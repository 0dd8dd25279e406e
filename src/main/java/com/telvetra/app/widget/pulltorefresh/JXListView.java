/*
 * Turns finger movement into header height inside onTouchEvent, and chooses on release between
 * startRefresh and collapsing the header. onScroll watches for the end of the list during a user
 * scroll and calls startLoadMore; a tap on the footer does the same. The refreshing and loading
 * flags gate both gestures: a running refresh blocks load-more, and neither can start again until
 * the host calls the matching stop method.
 */
package com.telvetra.app.widget.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more. Its first row is a built-in header (so adapter
 * rows start at position 1); a footer "load more" row shows while loading is enabled. Pulling the
 * list down at its top past the header's height calls onRefresh; scrolling to the footer, or
 * tapping it, calls onLoadMore. stopRefresh/stopLoadMore end each state.
 */
public class JXListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Each callback fires once per start; it fires again only after the matching stop method
	 * clears its flag.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger movement is divided by this; e.g. a 90 px drag grows the header by 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	private LinearLayout headerView;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * 60dp in pixels: the height the header must pass before release triggers a refresh, and the
	 * height it is held at while refreshing.
	 */
	private int headerReadyHeight;
	/**
	 * Mirrors the header's layout height and is never negative.
	 */
	private int headerVisibleHeight = 0;
	private TextView footerText;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * -1 means no gesture is being tracked; it is reset on UP and CANCEL.
	 */
	private float lastY = -1;

	public JXListView(Context context) {
		super(context);
		init(context);
	}

	public JXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public JXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerReadyHeight = dp(60);
		// The header row: its height grows while the list is pulled down at the top.
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		headerHint = newText(context, "下拉刷新", 14);
		headerTime = newText(context, "", 12);
		headerView.addView(headerHint);
		headerView.addView(headerTime);
		// Height 0 hides the header while it still sits in the list as position 0.
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Marked not selectable, so a tap on the header gives no item click.
		addHeaderView(headerView, null, false);

		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.VERTICAL);
		footerText = newText(context, "查看更多", 14);
		footerText.setPadding(0, dp(12), 0, dp(12));
		// Stays hidden until setPullLoadEnable(true).
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The wrapper remains a footer even while its text is GONE, so getFooterViewsCount counts
		// it in onScroll's check.
		addFooterView(footer, null, false);
		// Registered through super so the list receives its own scroll events.
		super.setOnScrollListener(this);
	}

	private TextView newText(Context context, String text, int sp) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return tv;
	}

	private int dp(float value) {
		// Adding 0.5 rounds to the nearest pixel; e.g. 60dp at density 1.33 is 79.8 + 0.5, which
		// becomes 80.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			// Collapses a visible header; the refreshing flag is left as it was.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (!enable) {
			// Clears loading so that enabling again later is not blocked by a load that was never
			// stopped.
			loading = false;
		}
		// The text is reset on both enable and disable.
		footerText.setText("查看更多");
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText("下拉刷新");
		// Sets the hint back so the next pull starts with the pull prompt.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		// The footer stays visible; clearing loading lets the next scroll or tap load again.
		footerText.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		headerTime.setText("上次更新：" + time);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0 because upward drags add negative amounts.
		headerVisibleHeight = Math.max(0, height);
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		lp.height = headerVisibleHeight;
		headerView.setLayoutParams(lp);
	}

	private void startRefresh() {
		// Ignores a second release while a refresh is still running.
		if (refreshing) {
			return;
		}
		refreshing = true;
		headerHint.setText("正在刷新...");
		// Holds the header open at the ready height until stopRefresh.
		setHeaderHeight(headerReadyHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// No call while load-more is off, a load is running, or a refresh is running.
		if (!pullLoadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		footerText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no baseline from a DOWN, the event itself becomes the baseline, so the first delta
		// is 0 rather than measured from -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Only at the top. Either the header is already open, so an upward drag shrinks it, or
			// the drag goes down; an upward drag never opens it.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerVisibleHeight > 0 || deltaY > 0)) {
				setHeaderHeight(headerVisibleHeight + (int) (deltaY / PULL_RATIO));
				headerHint.setText(headerVisibleHeight > headerReadyHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the list pinned to its top while the header grows above it.
				setSelection(0);
				// Consuming the move stops the list from scrolling during the pull.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
				// At density 1 the threshold is 60 px: a 70 px header starts a refresh, while a 40
				// px header just collapses through stopRefresh.
				if (headerVisibleHeight > headerReadyHeight) {
					startRefresh();
				} else if (headerVisibleHeight > 0) {
					stopRefresh();
				}
			}
			break;
		}
		// Every event not consumed above, including the UP that started a refresh, still reaches
		// ListView.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// Kept for onScroll, which loads only while the user is scrolling.
		scrollState = state;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll made by the user loads more, so a short list does not load page after page
		// by itself; a tap on the footer loads too.
		if (scrollState != SCROLL_STATE_IDLE && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
