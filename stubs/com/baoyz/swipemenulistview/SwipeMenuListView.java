// Stand-in for the SwipeMenuListView library: a ListView whose row menu (built by a SwipeMenuCreator) opens in a dialog on a long press instead of a swipe.
package com.baoyz.swipemenulistview;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuListView extends ListView {
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Unlike the library, where a row's menu is revealed by swiping the row sideways, this
		// stub opens the menu in a dialog on a long press; an app that sets its own long-click
		// listener on this view replaces this one and loses the menu.
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return showMenu(position);
			}
		});
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	/** Builds the row's menu and shows its items in a dialog; a tap on one reports its index. */
	private boolean showMenu(final int position) {
		if (menuCreator == null) {
			return false;
		}
		final SwipeMenu menu = new SwipeMenu();
		menuCreator.create(menu);
		List<SwipeMenuItem> items = menu.getMenuItems();
		if (items.isEmpty()) {
			return false;
		}
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(row).create();
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			TextView action = new TextView(getContext());
			action.setGravity(Gravity.CENTER);
			action.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
			if (item.getBackground() != null) {
				action.setBackground(item.getBackground());
			}
			int width = item.getWidth() > 0 ? item.getWidth() : LinearLayout.LayoutParams.WRAP_CONTENT;
			row.addView(action, new LinearLayout.LayoutParams(width, height));
			final int index = i;
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (onMenuItemClickListener != null) {
						onMenuItemClickListener.onMenuItemClick(position, menu, index);
					}
				}
			});
		}
		dialog.show();
		return true;
	}
}
