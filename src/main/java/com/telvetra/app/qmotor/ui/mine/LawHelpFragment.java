/*
 * Shows a paged, searchable list of legal-aid posts and opens a post's detail screen on tap. Every
 * load goes through loadingData, which requests the current page and keyword; the reply arrives in
 * onOverResult. A load of page 1 replaces the list and its adapter, and later pages append to it.
 * Pull-to-refresh, load-more, search and back from LawActivity, and the "PostLegalHelpOk"
 * broadcast sent after publishing, each change page or keyword and then reload.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.telvetra.app.qmotor.adapter.LegalHelpAdaper;
import com.telvetra.app.qmotor.modle.get.LegalHelpBean;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LawHelpFragment extends BaseFragment implements JXListView.IXListViewListener,AdapterView.OnItemClickListener, LawActivity.SearchLegalHelpListener, AsyncCacheHttpForGet.LoadOverListener {
	private JXListView mListview;
	private CreateLegalOkReceiver receiver;

	/**
	 * Page of results, starting at 1. onLoadMore raises it before loading, and onOverResult lowers
	 * it again when a later page cannot be read.
	 */
	private int page = 1;

	private LegalHelpAdaper mAdapter = null;

	private List<LegalHelpBean> dataList = new ArrayList<LegalHelpBean>();

	private String keyword = "";
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collection, null);
		mListview = (JXListView) view.findViewById(R.id.my_collection_listview);
		mListview.setOnItemClickListener(this);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);

		
		// The receiver is registered once per fragment instance and unregistered in onDestroy.
		if (receiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			receiver = new CreateLegalOkReceiver();
			intentFilter.addAction("PostLegalHelpOk");
			getActivity().registerReceiver(receiver, intentFilter);
		}
		
		// Connects this fragment to LawActivity's search, so that onSearchLawHelp and onBack are
		// called from there.
		LawActivity mActivity = (LawActivity) this.getActivity();
		if(mActivity != null){
			mActivity.setSearchLegalHelpListener(this);
		}
		
		loadingData();
		return view;
	}

	/**************************
	 * 刷新数据
	 **************************/
	private void loadingData() {

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("type", "aid");
		paramsMap.put("page", page);
		paramsMap.put("keyword", keyword);
		String requestApi = ParamsUtils.buildParams("app/legal/list_legal/", paramsMap);
		// 配置网络请求
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	/**************************
	 * 更新数据列表
	 **************************/
	protected void showLegalHelpList(List<LegalHelpBean> getList) {

		// Later pages append to the existing list, which relies on a page-1 load having created
		// mAdapter first.
		if (page != 1) {
			for (LegalHelpBean bean : getList) {
				dataList.add(bean);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			dataList = getList;
			if(mAdapter != null){
				mAdapter = null;
			}
			mAdapter = new LegalHelpAdaper(this.getActivity(), dataList);
			mListview.setAdapter(mAdapter);

			// A first page with fewer than 10 rows means there is nothing more to fetch, so
			// load-more is turned off; 10 or more rows leave it on.
			if (getList.size() < 10) {
				mListview.setPullLoadEnable(false);
			} else {
				mListview.setPullLoadEnable(true);
			}

		}

	}

	/**************************
	 * 上拉加载更多
	 **************************/
	@Override
	public void onLoadMore() {
		page = page + 1;
		loadingData();
	}
	
	/**************************
	 * 下拉刷新
	 **************************/
	@Override
	public void onRefresh() {
		page = 1;
		loadingData();
	}

	/*************************
	 * 点击具体法律援助
	 *************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		// The position is shifted down by one before indexing, so position 1 opens the first item
		// in dataList.
		LegalHelpBean dataBean = dataList.get(position -1);

		Intent intentDetail = new Intent(getActivity(),LegalDetailActivity.class);
		intentDetail.putExtra("law_help_id", dataBean.getId());
		this.startActivity(intentDetail);
	}

	/*************************
	 * 搜索法律援助接口
	 **************************/
	@Override
	public void onSearchLawHelp(String keyword) {
		// The list is cleared first so the screen empties while the new search loads from page 1.
		dataList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		this.keyword = keyword;
		onRefresh();
	}

	/*************************
	 * 返回刷新
	 **************************/
	@Override
	public void onBack() {
		dataList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		page = 1;
		keyword = "";
		loadingData();
	}

	/*************************
	 * 资源释放
	 **************************/
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	/*************************
	 * 广播接收发布成功
	 **************************/
	private class CreateLegalOkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads page 1 with the current keyword once a new post has been published.
			if (intent.getAction().equals("PostLegalHelpOk")) {
				onRefresh();
			}
		}
	}

	/****************************
	 * 刷新视图
	 ****************************/
	private void onLoadView() {

		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
		
	}
	
	/*************************
	 * 网络回调监听
	 **************************/
	@Override
	public void onOverResult(String request, String result) {
		// The refresh and load-more indicators stop whatever the result.
		onLoadView();
		List<LegalHelpBean> getList = ResponseUtils.getLegalHelpOrCommonQuesList(getActivity(), result);
		if (getList != null) {
			showLegalHelpList(getList);
		} else if (page > 1) {
			page = page - 1;
		}
	}

}
