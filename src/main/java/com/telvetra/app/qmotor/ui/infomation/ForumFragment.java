/*
 * Shows a paged list of forum topics beneath a header that holds a new-post button, with this
 * fragment as the listener for the cached GET helper. lazyLoad starts the first onRefresh only
 * once. Pull-to-refresh resets page to 1 and load-more advances it, and both send their request
 * through loadingData. Each response comes back to onOverResult, which stops the pull indicators
 * and passes a non-empty list to showForumView. Page 1 replaces the list and builds a fresh
 * adapter, while later pages append to the existing one. The new-post button needs a stored token;
 * without one, a dialog offers to open the login screen instead.
 */
package com.telvetra.app.qmotor.ui.infomation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qmotor.BaseLazyFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.ForumTopicAdapter;
import com.telvetra.app.qmotor.modle.get.ForumTopicItem;
import com.telvetra.app.qmotor.ui.home.ForumPublishPostActivity;
import com.telvetra.app.qmotor.ui.home.TopicDetailActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForumFragment extends BaseLazyFragment implements JXListView.IXListViewListener,AdapterView.OnItemClickListener,
AsyncCacheHttpForGet.LoadOverListener{
	
	private JXListView  mListview;
	private int page = 1;
	private List<ForumTopicItem> datalist = new ArrayList<ForumTopicItem>();
	private ForumTopicAdapter adapter = null;
	/**
	 * Guards lazyLoad so the first request is sent once per fragment instance, no matter how often
	 * the fragment becomes visible.
	 */
	private boolean hasLoaded = false;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_infomations, null);
		mListview = (JXListView) view.findViewById(R.id.mpullDownView);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
    	mListview.setOnItemClickListener(this);
    	 View hearderView = inflater.inflate(R.layout.header_infos_forum,null);
    	final ImageButton newButton = (ImageButton) hearderView.findViewById(R.id.forum_new_button);
    	newButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty is true for both null and "", so a missing token and an empty
				// token are both treated as logged out.
				if(TextUtils.isEmpty(mSpUtil.getToken())){
					new SweetAlertDialog(getActivity(), 3)
					.setTitleText("您还未登陆,请先去登录")
					.setCancelText("取消")
					.setConfirmText("登录")
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog mDialog) {
							mDialog.dismissWithAnimation();
						}
					})
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog mDialog) {
							AppUtils.goToLogin(getActivity());
							mDialog.dismissWithAnimation();
						}
					}).show();
				}else{
					Intent intent = new Intent(getActivity(),ForumPublishPostActivity.class);
					startActivity(intent);
				}
			}
		});
    	mListview.addHeaderView(hearderView);
		return view;
	}
	@Override
	protected void lazyLoad() {
		if(!hasLoaded){
			// onRefresh sets page to 1 and sends the request first. The loading indicator is then
			// shown only when a network is available.
			onRefresh();
			hasLoaded = true;
			if(NetWorkUtils.isNetworkAvailable(getActivity())){
				showLoading();
			}
		}
	}
	private void loadingData(){
		HashMap<String, Object>	params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		params.put("page", page);
		params.put("keyword", "");
		String postAPI = ParamsUtils.buildParams("app/forum/get_all_part_topics/", params);
		// The instance returned here is discarded; the request itself goes through the static
		// getCacheHttp call.
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(postAPI, this);
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The first two rows are not topics, so position 2 maps to datalist index 0 and taps on
		// rows 0 and 1 are ignored.
		if(position<2){
			return;
		}
		Intent intent = new Intent(getActivity(),TopicDetailActivity.class);
		intent.putExtra(TopicDetailActivity.TOPIC_ID, datalist.get(position-2).getTopicId());
		startActivity(intent);
	}
	protected void showForumView(List<ForumTopicItem> getlist) {
		// Later pages rely on adapter having been created by an earlier page-1 response; appended
		// items show after notifyDataSetChanged.
		if(page!=1){
			for(ForumTopicItem item: getlist){
				datalist.add(item);
			}
			adapter.notifyDataSetChanged();
			// Returning here means only a page-1 response decides whether load-more stays enabled.
			return;
		}else{
			// datalist now is the parsed list object itself, so items appended from later pages go
			// into that same list the adapter holds.
			datalist = getlist;
			if(adapter!=null){
				adapter = null;
			}
		    adapter = new ForumTopicAdapter(getActivity(), datalist );
		    mListview.setAdapter(adapter);	    
		}
		// A first page with fewer than 10 topics (for example 7) turns load-more off; 10 or more
		// keeps it on.
		if(getlist.size()<10){
			mListview.setPullLoadEnable(false);		
	    }else{
	    	mListview.setPullLoadEnable(true);	
	    }
				
	}
	@Override
	public void onLoadMore() {
		page = page+1;
		loadingData();
	}
	@Override
	public void onRefresh() {
		page = 1;
		loadingData();
	}
	private void onLoadView(){
		mListview.stopRefresh();
		mListview.stopLoadMore();	
		mListview.setRefreshTime("刚刚");
	}
	@Override
	public void onOverResult(String request, String result) {
		// Both pull indicators stop on every response. An empty or unparsable result leaves the
		// list as it was, and page steps back from any value onLoadMore already advanced.
		hideLoading();
		onLoadView();
		List<ForumTopicItem> getlist = ResponseUtils.getForumTopicList(getActivity(),result);
		// Example: load-more moves page to 3, the response is empty, so page goes back to 2 and
		// the next load-more asks for page 3 again.
		if(getlist!=null&&getlist.size()>0){
			showForumView(getlist);
		}else if(page>1){
			page = page-1;
		}
		
	}
}
