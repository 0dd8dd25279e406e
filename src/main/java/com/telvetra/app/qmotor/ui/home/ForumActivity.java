/*
 * Lists forum sections in a grid and opens a section's topic list when one is tapped. onData asks
 * AsyncCacheHttpForGet for "app/forum/get_all_parts" with this activity as listener. onOverResult
 * parses the response into forumList and builds the adapter, and onItemClick reads the tapped
 * position from that same list.
 */
package com.telvetra.app.qmotor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.ForumGridAdapter;
import com.telvetra.app.qmotor.modle.get.ForumItem;

import java.util.ArrayList;
import java.util.List;

public class ForumActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener {
	private GridView forumView;
	private ForumGridAdapter adapter = null;
	/**
	 * Replaced wholesale by each parsed response; the adapter and onItemClick both index into the
	 * current list.
	 */
	private List<ForumItem> forumList = new ArrayList<ForumItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_forum_home);
	}

	@Override
	protected void onInit() {
		forumView = (GridView) findViewById(R.id.forum_gridview);
		forumView.setOnItemClickListener(this);
	}

	@Override
	protected void onData() {
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp("app/forum/get_all_parts", this);
	}

	protected void showForumView() {
		// An empty list leaves the grid with no adapter, so nothing can be tapped.
		if (forumList.size() > 0) {
			adapter = new ForumGridAdapter(this, forumList);
			forumView.setAdapter(adapter);
		}
	}

	public void finish(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A section with an empty id shows a toast and opens nothing.
		if(TextUtils.isEmpty(forumList.get(arg2).getForumId())){
			ShowToast.showShort(this, "get err");
		}else{
			Intent i = new Intent();
			i.putExtra("ForumId", forumList.get(arg2).getForumId());
			i.putExtra("title", forumList.get(arg2).getForumName());
			i.setClass(this, ForumTopicListActivity.class);
			startActivity(i);
		}
	}

	@Override
	public void onOverResult(String url, String response) {
		// A null parse assigns null here and leaves the grid as it was.
		forumList = ResponseUtils.getForumList(this, response);
		if (forumList != null) {
			showForumView();
		}
	}
}
