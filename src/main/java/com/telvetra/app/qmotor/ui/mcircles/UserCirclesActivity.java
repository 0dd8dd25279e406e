/*
 * Shows a paged list of circle posts: the viewer's own, or another user's when both the user_id
 * and user_name extras are passed. onData, pull-to-refresh and the refresh broadcast each reload
 * page 1, and reaching the list end requests the next page. Every request URL is stored in
 * requestPages with its page, so onOverResult can tell which page a response answers and either
 * replace or extend circlrList. The broadcast receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.telvetra.app.qmotor.ui.mcircles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.widget.IListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MyCircleAdapter;
import com.telvetra.app.qmotor.modle.get.FriendsCircle;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看个人动态和个人中心查看个人动态界面
 *
 */
public class UserCirclesActivity extends BaseFragmentActivity implements View.OnClickListener , SwipeRefreshLayout.OnRefreshListener ,IListView.LoadMoreListener , AsyncCacheHttpForGet.LoadOverListener ,MyCircleAdapter.PicsItemClickListener{

	private IListView mListview;
	private ImageButton back_btn , create_post;
	private SwipeRefreshLayout mswipeRefreshLayout;
	private TextView title;
	/** 页号变量 */
	private int page = 1;
	/** 适配器对象*/
	private MyCircleAdapter mAdapter = null;
	/** 动态列表 */
	private List<FriendsCircle> circlrList = new ArrayList<FriendsCircle>();
	/** 刷新动态的广播接收         **/
	private RefreshReceiver receiver = null;
	/**
	 * Any broadcast with this action makes an open screen reload page 1 through RefreshReceiver.
	 */
	public static String RefreshAction = "refresh_circles";

	private String user_id;
	/** Page number of each request sent */
	private HashMap<String, Integer> requestPages = new HashMap<String, Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_my_circle);
		IntentFilter intentFilter = new IntentFilter();
		receiver = new RefreshReceiver();
		intentFilter.addAction(RefreshAction);
		registerReceiver(receiver, intentFilter);
	}
	@Override
	protected void onInit() {
		mswipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swif_my_circle_view);
		mswipeRefreshLayout.setOnRefreshListener(this);
		title = (TextView) findViewById(R.id.title);
		mListview = (IListView) findViewById(R.id.my_circle_listview);
		// 设置上拉监听
		mListview.setLoadMoreListener(this);
		back_btn = (ImageButton) findViewById(R.id.finish_btn);
		create_post = (ImageButton) findViewById(R.id.create_post);
		create_post.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}
	@Override
	protected void onData() {
		user_id = getIntent().getStringExtra("user_id");
		String name = getIntent().getStringExtra("user_name");
		// Both extras must be present to switch to another user's view; then the title shows their
		// name and the post button is hidden.
		if(user_id != null && name != null){
			title.setText(name);
			create_post.setVisibility(View.GONE);
		}
		onRefresh();
	}
	@Override
	public void onLoadMore() {
		// The counter advances before the request is sent; onOverResult steps it back if this page
		// returns no list.
		page++;
		loadingData(page);
	}
	@Override
	public void onRefresh() {
		page = 1;
		loadingData(page);
	}
	private void loadingData(int pager){
		// 设置网络请求参数
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		getMap.put("page", pager);
		if(user_id != null){
			getMap.put("user_id", user_id);
		}
		String requestApi = ParamsUtils.buildParams("app/circle/my_circle_news_new/", getMap);
		// The key is the full URL including parameters, so a repeated request for the same page
		// overwrites the same entry.
		requestPages.put(requestApi, pager);
		AsyncCacheHttpForGet.getInstance(this);
		// 进行网络请求
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
		
	}
	/**
	 * 展示动态数据
	 * 
	 * @param getlist
	 */
	protected void showCircleView(List<FriendsCircle> getlist) {
		// page here is the page of the response being shown, which onOverResult sets just before
		// this call.
		if (page != 1) {
			for (FriendsCircle item : getlist) {
				circlrList.add(item);
			}
			mAdapter.notifyDataSetChanged();
			return;
		} else {
			// The parsed list itself becomes the backing list, so later pages are appended into
			// that same object, which the new adapter also holds.
			circlrList = getlist;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new MyCircleAdapter(UserCirclesActivity.this, circlrList,this);
			mListview.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish_btn:
			finish();
			break;
		case R.id.create_post:
			startActivity(CirclePostActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 广播接收，用于刷新界面
	 * 
	 *
	 */
	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(RefreshAction)) {
				page=1;
				loadingData(page);
			}
		}
	}


	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	@Override
	public void onOverResult(String request, String result) {
		// Both the refresh spinner and the load-more footer are cleared on every response, whether
		// or not it parsed.
		if (mswipeRefreshLayout.isRefreshing()) {
			mswipeRefreshLayout.setRefreshing(false);
		}
		mListview.loadComplete();
		List<FriendsCircle> getlist = ResponseUtils.getMyCircleList(this, result);
		Integer reqPage = requestPages.get(request);
		// An unknown request URL falls back to the current page.
		int respPage = reqPage != null ? reqPage : page;
		if (getlist != null) {
			// Stale later pages are dropped. For example, if page is 3 and the answer for page 2
			// arrives, nothing is shown. Page 1 responses are always shown.
			if (respPage != 1 && respPage != page) {
				return;
			}
			int current = page;
			// page is swapped temporarily so showCircleView sees the response's page. A page-1
			// answer arriving while page is 3 replaces the list, and page is then restored to 3.
			page = respPage;
			showCircleView(getlist);
			page = current;
		} else if (respPage != 1 && respPage == page) {
			// If the current later page returns no list, the counter is rolled back. For example,
			// a failed page 3 sets page to 2, so the next load-more asks for page 3 again.
			page--;
		}
	}
	@Override
	public void onClickPicsPosition(int parentPosition, int sonPosition) {
		Intent intent = new Intent(this, ScanPictureActivity.class);
		// parentPosition indexes circlrList, the same list the adapter displays.
		intent.putExtra("image_urls", (ArrayList) circlrList.get(parentPosition).getBigPics());
		intent.putExtra("image_original_urls", (ArrayList) circlrList.get(parentPosition).getOriginPics());
		intent.putExtra("image_index", sonPosition);
		startActivity(intent);
	}
	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(this , CircleDetailsActivity.class);
		intent.putExtra("circle_id", circlrList.get(position).getCircleId());
		startActivity(intent);
	}
}
