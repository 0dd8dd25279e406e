/*
 * A ListView that asks for the next page when the user scrolls to its end. A FrameLayout footer
 * row is always added and may hold a footer view inflated from the XML attribute. onScroll detects
 * when that footer row is visible and calls the listener once; isLoading then blocks further calls
 * until loadComplete hides the footer. Whether more data exists is inferred from the page size: a
 * data count that is not a multiple of 10 means the last page came back short.
 */
package com.telvetra.app.project.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.telvetra.app.qmotor.R;

/**
 * Listview上拉加载控件
 */
@SuppressLint("Recycle")
public class IListView extends ListView implements AbsListView.OnScrollListener {
	/** 默认每页大小 **/
	private static final int PAGE_SIZE = 10;

	private FrameLayout con;
	private View footerView;
	private LoadMoreListener loadMoreListener = null;
	private boolean isLoading = false;
	public boolean noMoreData = false;

	public interface LoadMoreListener {
		public void onLoadMore();
	}

	public IListView(Context context) {
		super(context);
		// Build.VERSION.SDK is a string, so it is parsed before comparing; API 9 and up turn off
		// overscroll, which the XML constructor does not do.
		if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
			this.setOverScrollMode(OVER_SCROLL_NEVER);
		}
		init();
	}

	public IListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IListView);
		// Reads the first attribute of the IListView styleable as a footer layout id, where 0
		// means none.
		int footerResId = typedArray.getResourceId(0, 0);
		typedArray.recycle();
		if (footerResId > 0) {
			footerView = LayoutInflater.from(context).inflate(footerResId, null);
		}
		init();
	}

	private void init() {
		con = new FrameLayout(getContext());
		// The container is always added as a footer row, and onScroll and isNoMoreData both count
		// it in their arithmetic.
		addFooterView(con);
		setOnScrollListener(this);

		if (footerView != null) {
			con.addView(footerView);
			footerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!isLoading) {
			// With 1 header, 11 items and the container (13 rows), first 5 and 8 visible gives 12,
			// which equals 13 minus 1, so the container row is on screen.
			int lastitem = firstVisibleItem + visibleItemCount - getHeaderViewsCount();
			if (lastitem > 1) {
				if (lastitem == totalItemCount - getHeaderViewsCount()) {
					if (loadMoreListener != null && !isNoMoreData()) {
						if (footerView != null) {
							footerView.setVisibility(View.VISIBLE);
						}
						isLoading = true;
						loadMoreListener.onLoadMore();
					}
					isNoMoreData();
				}
			}
		}
	}

	/**
	 * Must be called after each load finishes, or onScroll will never request another page.
	 */
	public void loadComplete() {
		isLoading = false;
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
		}
	}

	public View getFooterView() {
		return footerView;
	}

	/**
	 * Only stores the view for the visibility changes; it is not added to the container.
	 */
	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * Counts data rows by subtracting the container and the headers from the wrapped adapter's
	 * count. With 20 items the remainder is 0, so more may follow; with 23 it is 3, so no more. No
	 * adapter counts as no more data, and zero items count as possibly more.
	 */
	public boolean isNoMoreData() {
		boolean noMoreData = true;
		if (getAdapter() != null) {
			int count = getAdapter().getCount() - 1 - getHeaderViewsCount();
			noMoreData = (count % PAGE_SIZE) != 0 ? true : false;
		}
		return noMoreData;
	}
}
