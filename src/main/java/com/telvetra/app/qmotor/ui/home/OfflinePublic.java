/*
 * Lists public activity entries page by page and requests page 1 as soon as its view is created.
 * Pull-to-refresh and load-more set page and call loadingData. Each reply goes to onOverResult and
 * then showClubActView, which either replaces or extends dataList depending on page. Unlike
 * OfflineMy, any non-null parse reaches the view, so an empty page-1 reply clears the list and
 * turns load-more off. Tapping a row opens OfflineActDetails with that row.
 */
package com.telvetra.app.qmotor.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.HomeActTraingAdapter;
import com.telvetra.app.qmotor.modle.get.HomeActOrTraining;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflinePublic extends BaseFragment implements JXListView.IXListViewListener,
		AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener {

	/**
	 * Page of the next request; 1 replaces the list on reply, any higher value appends.
	 */
	private int page = 1;
	private JXListView mListview;
	private HomeActTraingAdapter mAdapter = null;
	private List<HomeActOrTraining> dataList = new ArrayList<HomeActOrTraining>();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_public_acts, null);
		mListview = (JXListView) view.findViewById(R.id.my_public_acts_listview);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);
		// A request is sent each time the view is created, not only when the list is empty.
		loadingData();
		return view;
	}

	private void loadingData() {
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("type", "activity");
		getMap.put("page", page);
		getMap.put("st", "");
		String requestApi = ParamsUtils.buildParams(
				"app/train_activity/list_train_activity/", getMap);

		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so the reply is handled as a later page and appended.
		page++;
		loadingData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingData();
	}

	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onOverResult(String request, String result) {
		// The spinners are stopped before parsing, so they end even when parsing yields null.
		onLoadView();
		List<HomeActOrTraining> getList = ResponseUtils.getOfflineActsBean(
				getActivity(), true,result);
		// An empty list is accepted here; only null is skipped.
		if (getList != null) {
			showClubActView(getList);
		}
	}

	protected void showClubActView(List<HomeActOrTraining> getList) {
		if (page != 1) {
			for (HomeActOrTraining item : getList) {
				dataList.add(item);
			}
			// Appending relies on the adapter built by an earlier page-1 reply.
			mAdapter.notifyDataSetChanged();
		} else {
			this.dataList = getList;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new HomeActTraingAdapter(getActivity(),
					dataList);
			mListview.setAdapter(mAdapter);
			// Page 1 alone sets load-more: fewer than 10 rows, e.g. 4, disables it; 10 or more
			// enables it.
			if (getList.size() < 10) {
				mListview.setPullLoadEnable(false);
			}else {
				mListview.setPullLoadEnable(true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), OfflineActDetails.class);
		// Position 1 maps to dataList.get(0); the index is shifted down by one.
		intent.putExtra("offline_activity_details", dataList.get(position-1));
		startActivity(intent);
	}
}
