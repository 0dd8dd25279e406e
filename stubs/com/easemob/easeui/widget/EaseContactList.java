// Stand-in for the EaseUI library's EaseContactList: a contact ListView with an EaseSidebar at its right edge.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.easemob.easeui.adapter.EaseContactAdapter;
import com.easemob.easeui.domain.EaseUser;
import com.telvetra.app.qmotor.R;

import java.util.List;

public class EaseContactList extends FrameLayout {

	private final ListView listView;
	private final EaseSidebar sidebar;
	private EaseContactAdapter adapter;

	public EaseContactList(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		sidebar = new EaseSidebar(context, null);
		int width = (int) (24 * getResources().getDisplayMetrics().density);
		addView(sidebar, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.END));
	}

	/** Shows contacts, a list that refresh() shows again after it changed. */
	public void init(List<EaseUser> contacts) {
		adapter = new EaseContactAdapter(getContext(), R.layout.ease_row_contact, contacts);
		listView.setAdapter(adapter);
		sidebar.setListView(listView);
	}

	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public ListView getListView() {
		return listView;
	}
}
