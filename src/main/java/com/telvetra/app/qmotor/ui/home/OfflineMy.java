/*
 * Shows the signed-in user's own activity entries in a pull-to-refresh list, one page at a time.
 * onResume starts the first refresh only while the list is empty. Pull gestures call onRefresh or
 * onLoadMore, which set page and then call loadingData. The async reply reaches onOverResult,
 * which stops the list's spinners and passes the parsed rows to showOfflineActView. The shared
 * page field decides whether a reply replaces dataList or extends it. Tapping a row opens
 * OfflineActDetails with that row's object.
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
import com.telvetra.app.qmotor.adapter.OfflineMyAct;
import com.telvetra.app.qmotor.modle.get.HomeActOrTraining;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的线下活动
 */
public class OfflineMy extends BaseFragment implements JXListView.IXListViewListener,
		AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener {

	/**
	 * Page of the next request; 1 makes the following reply replace the list, any higher value
	 * makes it append.
	 */
	private int page = 1;
	private JXListView mListview;
	private OfflineMyAct mAdapter = null;
	private List<HomeActOrTraining>  dataList = new ArrayList<HomeActOrTraining>();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collection, null);
		mListview = (JXListView)view.findViewById(R.id.my_collection_listview);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when nothing is shown, so coming back to a filled list does not reload it.
		if (dataList==null||dataList.size()==0) {
			onRefresh();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), OfflineActDetails.class);
		// The tapped position is shifted down by one before indexing dataList, e.g. position 1
		// opens dataList.get(0).
		intent.putExtra("offline_activity_details", dataList.get(position-1));
		startActivity(intent);
	}

	private void loadingData() {
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("type", "activity");
		getMap.put("page", page);
		getMap.put("token", mSpUtil.getToken());
		String requestApi = ParamsUtils.buildParams(
				"app/train_activity/list_my_train_activity/", getMap);

		// getInstance is given the current activity before the static getCacheHttp call, which
		// reports back to this fragment's onOverResult.
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request goes out, so its reply is treated as a later page
		// and appended.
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
		// The spinners stop on every reply; a null or empty parse then leaves the list as it was.
		onLoadView();
		List<HomeActOrTraining> getList = ResponseUtils.getOfflineActsBean(getActivity(), false,
				result);
		if (getList != null && getList.size() > 0) {
			showOfflineActView(getList);
		}
	}

	private void showOfflineActView(List<HomeActOrTraining> getList) {
		// Later pages extend the current list and notify the adapter, which a page-1 reply must
		// already have built.
		if (page != 1) {
			for (HomeActOrTraining item : getList) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// Page 1 adopts the parsed list itself as dataList and builds a fresh adapter over it.
			this.dataList = getList;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new OfflineMyAct(getActivity(),
					dataList);
			mListview.setAdapter(mAdapter);
			// Only page 1 sets load-more: e.g. 7 rows turns it off and 10 rows turns it on; later
			// pages leave it unchanged.
			if (getList.size() < 10) {
				mListview.setPullLoadEnable(false);
			}else {
				mListview.setPullLoadEnable(true);
			}
		}
	}
}
