/*
 * Shows a paged, pull-to-refresh list of groups near the user. Each location value from the base
 * class first posts the position to the server, and only the first one also loads the list.
 * Refresh resets the page to 1 and load-more advances it, and both go through loadingData, whose
 * cached GET answers in onOverResult. That callback stops the spinners, parses the rows and hands
 * them to showList, which rebuilds the adapter on page 1 and appends on later pages. Tapping a row
 * opens group details for a group the user has joined, otherwise the group introduction screen.
 */
package com.telvetra.app.qmotor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.ui.GroupDetailsActivity;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.IListView;
import com.telvetra.app.qmotor.BaseMapFragement;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.FindCommonAdapter;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;
import com.telvetra.app.qmotor.ui.find.GroupIntroduceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class NearByFragment extends BaseMapFragement implements AdapterView.OnItemClickListener, 
	IListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener, AsyncCacheHttpForGet.LoadOverListener {
	
	private IListView mListView;
	private FindCommonAdapter mAdapter;
	/**
	 * Rows behind the adapter; onItemClick indexes this list by position, so it must stay in step
	 * with what the adapter shows.
	 */
	private List<FindCommonBean> dataList = new ArrayList<FindCommonBean>();
	private SwipeRefreshLayout mswipeRefreshLayout;
	
	/**
	 * One-based page sent to the server; onLoadMore raises it before requesting and onRefresh puts
	 * it back to 1, and showList uses it to decide between append and replace.
	 */
	private int page = 1;
	private String type = "near_by_cars";
	
	/**
	 * Lets only the first location value trigger the initial list load; later values just report
	 * the new position to the server.
	 */
	private boolean isFirstLocation = true;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_refresh_list_view, container, false);
		
		mswipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swif_listview);
		mswipeRefreshLayout.setOnRefreshListener(this);
		
		mListView = (IListView) view.findViewById(R.id.mListview);
		mListView.setOnItemClickListener(this);
		mListView.setLoadMoreListener(this);
		
		return view;
	}
	
	@Override
	protected void onLocationValue() {
		upDateMyLocation();
		
		if (isFirstLocation) {
			loadingData();
			isFirstLocation = false;
		}
	}
	
	@Override
	public void onLoadMore() {
		page += 1;

		loadingData();
	}

	@Override
	public void onRefresh() {
		page = 1;
				
		loadingData();
	}
	
	/**
	 * Builds the query from the token, the inherited latitude and longitude and the current page;
	 * the result comes back through onOverResult, since this fragment is passed as the listener.
	 */
	private void loadingData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("latitude", mLantitude);
		params.put("longitude", mLongtitude);
		params.put("page", page);
		
		String requestApi = ParamsUtils.buildParams("app/group/get_groups_nearby/", params);
		
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestApi, NearByFragment.this);
	}
	
	/**
	 * Page 1 swaps in the returned list and a new adapter. Any other page appends, for example 10
	 * rows on page 2 added to 10 shown gives 20, and it expects an adapter already set by an
	 * earlier page-1 result.
	 */
	protected void showList(List<FindCommonBean> getList) {
		if (page != 1) {
			for (FindCommonBean item : getList) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			dataList = getList;
			
			if (mAdapter != null) {
				mAdapter = null;
			}
			
			mAdapter = new FindCommonAdapter(getActivity(), dataList, type);
			mListView.setAdapter(mAdapter);
		}
		
	}
	
	/**
	 * Reports the current position to the server when a network is present. The reply is only
	 * passed to isOperationErr and failures are ignored; with no network a toast is shown instead.
	 */
	private void upDateMyLocation() {
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("latitude", mLantitude);
			params.put("longitude", mLongtitude);
			
			String requestApi = ParamsUtils.buildParams("app/group/update_group_lat_long/", params);
			
			AsyncHttpUtils.getInstance(getActivity());
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						String responseString, JSONObject errorResponse) {
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
					ResponseUtils.isOperationErr(getActivity(), result);
				}
				
				@Override
				protected JSONObject parseResponse(String response, boolean isFailure) throws Throwable {
					// No JSON object is built, so onSuccess works from the raw result string only.
					return null;
				}
			});
		} else {
			ShowToast.showShort(getActivity(), R.string.net_break);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Compares the row's chat group id with the groups the chat SDK lists for this user, to
		// pick which screen to open.
		String groupId = dataList.get(position).getHuanxin_id();
		List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();
		for (int i = 0; i < grouplist.size(); i++) {
		    // 已经在群中
			if (groupId.equals(grouplist.get(i).getGroupId())) {
			    intent.setClass(getActivity(), GroupDetailsActivity.class);
				intent.putExtra("groupId", dataList.get(position).getHuanxin_id());
				startActivity(intent);
				return;
			}
		}
		
		// 没有在群中，进群介绍页
		intent.setClass(getActivity(), GroupIntroduceActivity.class);
		// The introduction screen takes the id under "group_id", while the details screen above
		// takes "groupId".
		intent.putExtra("group_id", dataList.get(position).getHuanxin_id());
		startActivity(intent);
		return;
	}

	@Override
	public void onOverResult(String request, String result) {
		// Both loading indicators are cleared before parsing, so they stop even when the result
		// cannot be parsed.
		if (mswipeRefreshLayout.isRefreshing()) {
			mswipeRefreshLayout.setRefreshing(false);
		}
		
		mListView.loadComplete();
		
		List<FindCommonBean> getList = ResponseUtils.getNearByCarsList(getActivity(), result, "near_by");
		
		// A null list leaves the current rows and adapter as they are.
		if (getList != null) {
			showList(getList);
		}
	}

}
