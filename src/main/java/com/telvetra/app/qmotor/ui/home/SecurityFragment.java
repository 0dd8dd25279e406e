/*
 * Paged insurance product list for one type, used as a tab in Security. fragmentType chooses the
 * "personal" or "car" request parameter. It comes either from the two-argument constructor or from
 * saved state, because the no-argument constructor leaves it null when the fragment is recreated.
 * Page 1 is requested when the view is created, and JXListView refresh and load-more gestures
 * request further pages. Row taps open SecurityDetailActivity with the row's id.
 */
package com.telvetra.app.qmotor.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.widget.IListView;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.PersonSecurityAdapter;
import com.telvetra.app.qmotor.modle.get.SecurityListBean;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 列表显示
 *
 */
public class SecurityFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, IListView.LoadMoreListener, AdapterView.OnItemClickListener,
		AsyncCacheHttpForGet.LoadOverListener, JXListView.IXListViewListener {

	private String fragmentType;
	/**
	 * Page of the next request; 1 replaces dataList on reply and any higher value appends.
	 */
	private int page = 1;
	private JXListView mListview;
	private PersonSecurityAdapter mAdapter;
	private List<SecurityListBean> dataList = new ArrayList<SecurityListBean>();
	/**
	 * Set by the constructor, or filled from getActivity in onCreateView when absent.
	 */
	private Activity activity;

	public SecurityFragment(String fragmentType, Activity activity){
		this.fragmentType = fragmentType;
		this.activity = activity;
	}

	public SecurityFragment(){
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the type only when it was not already set through the constructor.
		if (fragmentType == null && savedInstanceState != null) {
			fragmentType = savedInstanceState.getString("fragmentType");
		}
		if (activity == null) {
			activity = getActivity();
		}
		View view = inflater.inflate(R.layout.fragment_transport, null);
		mListview = (JXListView) view.findViewById(R.id.transport_listview);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);
		loadingData();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so a recreated fragment, built with no arguments, still asks for the same type.
		outState.putString("fragmentType", fragmentType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(activity, SecurityDetailActivity.class);
		// The tapped position is shifted down by one, so position 1 opens dataList.get(0).
		intent.putExtra("id", dataList.get(position-1).getId());
		startActivity(intent);
	}

	private void loadingData() {
		String url = "/app/insurance/list_insurance/";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		// Any other or null type sends no type parameter at all.
		if ("person_security".equals(fragmentType)) {
			params.put("type", "personal");
		}else if ("car_security".equals(fragmentType)) {
			params.put("type", "car");
		}
		String requestApi = ParamsUtils.buildParams(url, params);
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	protected void showSecurityList(List<SecurityListBean> getData) {
		// Any later page keeps load-more on only when it has 10 rows and appends to the current
		// list, then the existing adapter is notified.
		if (page != 1) {
			mListview.setPullLoadEnable(getData.size() >= 10);
			for (SecurityListBean item : getData) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// On page 1, e.g. 9 rows turns load-more off and 10 rows turns it on.
			if (getData.size()<10) {
				mListview.setPullLoadEnable(false);
			}else {
				mListview.setPullLoadEnable(true);
			}
			// The parsed list becomes dataList itself, and a new adapter is built over it.
			this.dataList = getData;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new PersonSecurityAdapter(activity, dataList);
			mListview.setAdapter(mAdapter);
		}
	}

	@Override
	public void onLoadMore() {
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
		// Spinners stop on every reply, whether or not parsing succeeds.
		onLoadView();
		List<SecurityListBean> getData = ResponseUtils.getHomeSecurityList(activity, result);
		// An empty non-null list still goes through: on page 1 it clears the list, and on later
		// pages it turns load-more off.
		if (getData != null) {
			showSecurityList(getData);
		}
	}
}
