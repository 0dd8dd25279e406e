/*
 * Shows a paged list of topics for one forum section, with pull-to-refresh, load-more and keyword
 * search. Each load sends a GET with the token, the section id, the page and the keyword through
 * AsyncCacheHttpForGet. Its onOverResult callback stops the loading indicators, then either
 * replaces the list for page 1 or appends to it. page and keyword are shared state. Refresh,
 * search, back after a search and the "PostTopicOk" broadcast from the publish screen all reset
 * page to 1. The broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.telvetra.app.qmotor.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.widget.IListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.ForumTopicAdapter;
import com.telvetra.app.qmotor.modle.get.ForumTopicItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForumTopicListActivity extends BaseFragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, IListView.LoadMoreListener, AdapterView.OnItemClickListener ,TextView.OnEditorActionListener,
				View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener{

	private SwipeRefreshLayout mswipeRefreshLayout;
	private IListView mListview;
	private EditText search;
	private TextView forumTitle;

	private String forumId; // 模块Id
	/**
	 * Pages are counted from 1, and a result for page 1 replaces the list instead of extending it.
	 */
	private int page = 1;
	private List<ForumTopicItem> datalist = new ArrayList<ForumTopicItem>();
	private ForumTopicAdapter adapter = null;
	private TopicReceiver receiver = null;
	
	//搜索贴子相关参数
	private String keyword = "";
	/**
	 * True while search results are shown, so the back button clears the search instead of closing
	 * the screen.
	 */
	private boolean isRefreshData = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_forum_topiclist);

		// 初始化帖子状态侦听控件
		IntentFilter intentFilter = new IntentFilter();
		receiver = new TopicReceiver();
		intentFilter.addAction("PostTopicOk");
		// This registration is paired with unregisterReceiver in onDestroy.
		this.registerReceiver(receiver, intentFilter);
	}

	// 初始化
	@Override
	protected void onInit() {
		mswipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swif_forum_topic);
		mswipeRefreshLayout.setOnRefreshListener(this);

		mListview = (IListView) findViewById(R.id.forum_topic_listview);
		mListview.setLoadMoreListener(this);
		mListview.setOnItemClickListener(this);
		search = (EditText) findViewById(R.id.search_post);
		search.setOnEditorActionListener(this);
		forumTitle = (TextView) findViewById(R.id.forum_title);
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);

	}

	@Override
	protected void onData() {
		// 模块Id
		forumId = getIntent().getStringExtra("ForumId");
		String title = getIntent().getStringExtra("title");
		forumTitle.setText(title);
		loadingData();
	}

	// 加载数据
	private void loadingData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("id", forumId);
		params.put("page", page);
		// An empty keyword requests the unfiltered list.
		params.put("keyword", keyword);
		String requestApi = ParamsUtils.buildParams(
				"app/forum/get_part_topics/", params);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);

	}

	// 数据展示在界面
	protected void showForumView(List<ForumTopicItem> getlist) {

		if (page != 1) {
			for (ForumTopicItem item : getlist) {
				datalist.add(item);
			}
			// The adapter is built by an earlier page-1 result, so this assumes the first page has
			// loaded.
			adapter.notifyDataSetChanged();
		} else {
			// The returned list itself is adopted, so later pages are appended into the same
			// object the adapter and item clicks read.
			datalist = getlist;
			if (adapter != null) {
				adapter = null;
			}
			adapter = new ForumTopicAdapter(this, datalist);
			mListview.setAdapter(adapter);
		}
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request is sent and is not lowered again if that
		// load fails.
		page++;
		loadingData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra(TopicDetailActivity.TOPIC_ID, datalist.get(position)
				.getTopicId());
		intent.setClass(ForumTopicListActivity.this, TopicDetailActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/*
	 * 动态监听发帖状态
	 */
	private class TopicReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("PostTopicOk")) {
				page = 1;
				loadingData();
			}
		}

	}

	// 关闭界面
	public void finish(View view) {
		finish();
	}

	// 发帖
	public void publishPost(View view) {
		Intent intent = new Intent(ForumTopicListActivity.this,
				ForumPublishPostActivity.class);
		// The publish screen reads this as the part_id request parameter.
		intent.putExtra("Part_id", forumId);
		startActivity(intent);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		boolean canHandler = true;
		if (actionId == EditorInfo.IME_ACTION_SEARCH){
			String searchStr = search.getText().toString();
			// Empty search text starts no search, yet the action is still reported as handled.
			if(!TextUtils.isEmpty(searchStr)){
				isRefreshData = true;
				keyword = searchStr;
				page = 1;
				loadingData();
				hideKeyboard(this, v);
			}
		} else {
			canHandler = false;
		}
		
		return canHandler;
	}
	
	/**
	 * 隐藏键盘
	 * @param context
	 * @param view
	 */
	private void hideKeyboard(Context context, View view){
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			
			// The first back press after a search reloads the unfiltered first page; the next one
			// closes the screen.
			if(isRefreshData){
				isRefreshData = false;
				keyword = "";
				search.setText("");
				page = 1;
				loadingData();
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onOverResult(String request, String result) {
		if (mswipeRefreshLayout.isRefreshing()) {
			mswipeRefreshLayout.setRefreshing(false);
		}
		
		mListview.loadComplete();// 停止加载
		List<ForumTopicItem> getlist = ResponseUtils
				.getForumTopicList(this, result);
		// A null result leaves the list as it was, and the indicators have already been stopped
		// above.
		if (getlist != null) {
			showForumView(getlist);
		}
	}

}
