/*
 * Shows a paged, pull-to-refresh list of activities or training items fetched from a cached GET
 * endpoint. The intent extra picks the type and title, then onData loads page 1, while onLoadMore
 * and onRefresh adjust the shared page counter before calling loadingData. Results arrive in
 * onOverResult, which stops the loading indicators and hands parsed items to showClubActView,
 * which replaces the list on page 1 and appends to it otherwise. The popup filter sets a state
 * value and restarts from page 1.
 */
package com.telvetra.app.qmotor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.widget.IListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.HomeActTraingAdapter;
import com.telvetra.app.qmotor.modle.get.HomeActOrTraining;
import com.telvetra.app.qmotor.ui.find.NaviPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActOrTrainingActivity extends BaseFragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, IListView.LoadMoreListener,
		AdapterView.OnItemClickListener, NaviPopWindow.PopWindowListener,
		AsyncCacheHttpForGet.LoadOverListener {
	/**
	 * Intent extra key whose value selects the list type sent with each request and, for
	 * "activity" or "training", the title.
	 */
	public static final String INTYPE = "int_type_act_or_training";
	private SwipeRefreshLayout mswipeRefreshLayout;
	private IListView mListview;
	private TextView tvTitle;
	private String type = "activity";// 默认的活动形式。
	/**
	 * onLoadMore increments this before its request returns, and showClubActView reads it when the
	 * response arrives to choose between replacing and appending.
	 */
	private int page = 1;
	private HomeActTraingAdapter mAdapter = null;
	private List<HomeActOrTraining> dataList = new ArrayList<HomeActOrTraining>();
	private NaviPopWindow mPopWindow = null;
	/**
	 * Sent as "st" with every request; onItemsClik sets it, and the empty value is used for the
	 * all-items choice.
	 */
	private String getState = "";// 活动状态、、

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_home_trainingoract);
	}

	@Override
	protected void onInit() {
		mswipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swif_home_acts_or_training);
		mswipeRefreshLayout.setOnRefreshListener(this);
		mListview = (IListView) findViewById(R.id.home_acts_or_training_listview);
		mListview.setLoadMoreListener(this);
		mListview.setOnItemClickListener(this);
		tvTitle = (TextView) findViewById(R.id.home_act_title);
	}

	@Override
	protected void onData() {
		String inType = getIntent().getStringExtra(INTYPE);
		if (inType != null) {
			type = inType;
		}
		// Any other type value leaves the title unchanged but is still sent as the request type.
		if (type.equals("activity")) {// 精彩活动
			tvTitle.setText("精彩活动");
		} else if (type.equals("training")) {// 驾驶培训
			tvTitle.setText("驾驶培训");
		}
		loadingData(page);
	}

	@Override
	public void onLoadMore() {
		page = page + 1;
		loadingData(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingData(page);
	}

	private void loadingData(int pager) {
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("type", type);
		getMap.put("page", pager);
		getMap.put("st", getState);
		String requestApi = ParamsUtils.buildParams(
				"app/train_activity/list_train_activity/", getMap);
		// getInstance receives this activity before getCacheHttp registers it as the listener that
		// gets onOverResult.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	protected void showClubActView(List<HomeActOrTraining> getList) {
		// Appending uses mAdapter, which is only created by a page-1 response.
		if (page != 1) {
			for (HomeActOrTraining bean : getList) {
				dataList.add(bean);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// The parsed list itself becomes dataList, so later pages are added into it and the
			// new adapter is bound to that same list.
			dataList = getList;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new HomeActTraingAdapter(this, dataList);
			mListview.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 活动相关信息、、、
		Intent intent = new Intent();
		// position indexes dataList directly, so it must match the adapter's rows.
		intent.putExtra("act_or_training_details", dataList.get(position));
		intent.setClass(this, ActOrTrainingDetailActivity.class);
		startActivity(intent);
	}

	public void onSelect(View v) {
		if (mPopWindow == null) {
			mPopWindow = new NaviPopWindow(this, "全部", "进行中", "已结束", this);
		}
		mPopWindow.showPopupWindow(v);
	}

	public void finish(View v) {
		finish();
	}

	@Override
	public void onItemsClik(int position) {
		// 选择具体的类型、、、。
		switch (position) {
		case 1:// 全部活动
			getState = "";
			break;
		case 2:// 进行中
			getState = "going";
			break;
		case 3:// 已结束
			getState = "completed";
			break;
		}

		onRefresh();
	}

	@Override
	public void onOverResult(String request, String result) {
		// Both indicators are cleared before parsing, so a null parse result still ends the
		// spinners.
		if (mswipeRefreshLayout.isRefreshing()) {
			mswipeRefreshLayout.setRefreshing(false);
		}
		mListview.loadComplete();
		List<HomeActOrTraining> getList = ResponseUtils.getOfflineActsBean(
				this, true, result);
		if (getList != null) {
			showClubActView(getList);
		}
	}

}
