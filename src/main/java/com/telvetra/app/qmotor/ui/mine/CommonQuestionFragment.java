/*
 * Shows a paged, keyword-searchable list of common legal questions and opens a question's detail
 * screen when a row is tapped. Each load sends the current page and keyword through
 * AsyncCacheHttpForGet, and the result comes back in onOverResult, which passes it to
 * showCommonQuesList. Pull-to-refresh, load-more, search text and back events from the host
 * LawActivity, and a "PostLegalHelpOk" broadcast all change page or keyword and then reload. page,
 * keyword and dataList are shared by these paths.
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
import com.telvetra.app.qmotor.adapter.CommonQuesAdaper;
import com.telvetra.app.qmotor.modle.get.LegalHelpBean;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonQuestionFragment extends BaseFragment implements
		JXListView.IXListViewListener, AdapterView.OnItemClickListener,
		LawActivity.SearchQuestionListener, AsyncCacheHttpForGet.LoadOverListener {
	private JXListView mListview;
	/**
	 * The 1-based page number sent with every request. onLoadMore raises it, while refresh, search
	 * and back set it to 1. A failed load of a later page lowers it again.
	 */
	private int page = 1;
	private CommonQuesAdaper mAdapter = null;
	private List<LegalHelpBean> dataList = new ArrayList<LegalHelpBean>();
	/**
	 * Sent with every request. An empty value is sent when no search is active. onSearchQuestion
	 * sets it and onBack clears it.
	 */
	private String keyword = "";
	private CreateLegalOkReceiver receiver;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collection, null);
		mListview = (JXListView) view.findViewById(R.id.my_collection_listview);
		
		mListview.setOnItemClickListener(this);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		// The receiver is registered only once per fragment instance, even when the view is
		// created again, and onDestroy unregisters it.
		if (receiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			receiver = new CreateLegalOkReceiver();
			intentFilter.addAction("PostLegalHelpOk");
			getActivity().registerReceiver(receiver, intentFilter);
		}
		// The cast requires the host to be LawActivity. Registering here lets that activity send
		// search text and back events to this fragment.
		LawActivity mActivity = (LawActivity) getActivity();
		if(null != mActivity){
    		mActivity.setSearchQuestionListener(this);
    	}
		loadingData();
		return view;
	}

	private void loadingData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "problem");
		params.put("page", page);
		params.put("keyword", keyword);
		String requestApi = ParamsUtils.buildParams("app/legal/list_legal/",
				params);
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	protected void showCommonQuesList(List<LegalHelpBean> getList) {
		if (page != 1) {
			for (LegalHelpBean item : getList) {
				dataList.add(item);
			}
			mAdapter.notifyDataSetChanged();
			if (getList.size() < 10) {
				mListview.setPullLoadEnable(false);
			}
		} else {
			// On page 1 the returned list itself becomes dataList. Later pages append into that
			// same object, which the new adapter displays.
			dataList = getList;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new CommonQuesAdaper(getActivity(), dataList);
			mListview.setAdapter(mAdapter);
			// A first page with fewer than 10 items is taken as the whole result and load-more is
			// turned off; a later page with fewer than 10 items turns it off too.
			if (getList.size() < 10) {
				mListview.setPullLoadEnable(false);
			} else {
				mListview.setPullLoadEnable(true);
			}
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are offset by one from dataList. For example, a tap at position 1 opens
		// dataList index 0.
		LegalHelpBean bean = dataList.get(position - 1);
		Intent intent = new Intent(getActivity(),
				QuestionDetailActivity.class);
		intent.putExtra("bean", bean);
		startActivity(intent);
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

	@Override
	public void onSearchQuestion(String text) {
		dataList.clear();
		if (mAdapter != null) mAdapter.notifyDataSetChanged();
		page = 1;
		keyword = text;
		loadingData();
	}

	@Override
	public void onBack() {
		dataList.clear();
		if (mAdapter != null) mAdapter.notifyDataSetChanged();
		page = 1;
		keyword = "";
		loadingData();
	}
	
	/**
	 * Stops both the refresh and the load-more indicators, whichever one started the load.
	 */
	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	private class CreateLegalOkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
                 String action = intent.getAction();
                 // A matching broadcast reloads page 1 and keeps the current keyword.
                 if (action.equals("PostLegalHelpOk")) {
                	 onRefresh();
                 }
        }
}
  @Override
  public void onDestroy() {
	  getActivity().unregisterReceiver(receiver);
      super.onDestroy();
  } 

	@Override
	public void onOverResult(String request, String result) {
		onLoadView();
		List<LegalHelpBean> getList = ResponseUtils
				.getLegalHelpOrCommonQuesList(getActivity(), result);
		// When the parse yields null on a later page, page is rolled back. For example, a failed
		// load of page 3 sets page to 2, so the next load-more asks for page 3 again.
		if (getList != null) {
			showCommonQuesList(getList);
		} else if (page > 1) {
			page--;
		}
	}
}
