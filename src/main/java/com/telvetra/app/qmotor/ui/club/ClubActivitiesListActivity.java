/*
 * Shows a paged, pull-to-refresh list of a group's activities and lets a manager delete one with a
 * long press. onData reads the group id and manager flag from the launching intent, fills the
 * shared LoadMoreBean and issues the first cached GET. onRefresh, onLoadMore and the broadcast
 * receiver reuse that bean with a new page number, and every reply returns through onOverResult
 * into showClubActView. The page field decides whether a reply replaces the list or is appended to
 * it. A deletion runs through a confirm dialog and a GET to the delete endpoint, then removes the
 * row locally.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.ClubActAdapter;
import com.telvetra.app.qmotor.modle.get.ClubActivitiesList;
import com.telvetra.app.qmotor.modle.send.LoadMoreBean;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ClubActivitiesListActivity extends BaseFragmentActivity
	implements JXListView.IXListViewListener, AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener, AdapterView.OnItemLongClickListener{
	
	@SuppressWarnings("unused")
	private static final String TAG = "ClubActListActivity";
	private JXListView mListview;
	/**
	 * Current page number: 1 means the next reply replaces clubList, and any larger value means
	 * the reply is appended.
	 */
	private int page = 1;
	/**
	 * Built once in onData and then mutated for each request, so onRefresh and onLoadMore depend
	 * on onData having run first.
	 */
	private LoadMoreBean sendInfo = null;
	/**
	 * On page 1 this reference is swapped for the returned list, so the adapter is rebuilt at that
	 * point instead of just being notified.
	 */
	private List<ClubActivitiesList> clubList = new ArrayList<ClubActivitiesList>();
	private ClubActAdapter adapter = null;
	private String groud_id = "";
	private ImageButton add_btn;
	private ActReceiver receiver = null;
	private boolean isManager = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_club_activities);
		
		// The receiver is unregistered in onDestroy, and any broadcast with this action reloads
		// from page 1 through ActReceiver.
		IntentFilter intentFilter = new IntentFilter();
		receiver = new ActReceiver();
		intentFilter.addAction("ClubActListActivity");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onInit() {
		mListview = (JXListView)findViewById(R.id.club_acts_listview);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);
		mListview.setOnItemLongClickListener(this);
		add_btn = (ImageButton) findViewById(R.id.create_club_activities);
	}

	@Override
	protected void onData() {
		groud_id = getIntent().getStringExtra("group_act_id");
		// The manager flag both shows the create button and gates the long-press delete dialog.
		isManager = getIntent().getBooleanExtra("is_group_manager", false);
		if(isManager){
			add_btn.setVisibility(View.VISIBLE);
		}
		sendInfo = new LoadMoreBean();
		sendInfo.setToken(mSpUtil.getToken());
		sendInfo.setDataId(groud_id);
		sendInfo.setPage(page);
		loadingData();
	}

	@Override
	public void onLoadMore() {
		page++;
		sendInfo.setPage(page);
		loadingData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		sendInfo.setPage(page);
		loadingData();
	}
	
	public void createActivities(View view){
		Intent intent = new Intent(ClubActivitiesListActivity.this,CreateActActivity.class);
		intent.putExtra("group_act_id", groud_id);
		startActivity(intent);
	}
	
	private void loadingData(){
		// ParamsUtils combines the bean, including its current page, with the group activities
		// endpoint into one request string.
		String requestApi = ParamsUtils.getResponseStr("app/group/get_group_activities/", sendInfo);
		AsyncCacheHttpForGet.getInstance(this);
		// This activity is the LoadOverListener, so the reply arrives later in onOverResult and
		// not here.
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}
	
	protected void showClubActView(List<ClubActivitiesList> getList) {
		// Pages after the first append to the existing rows, which relies on an adapter created by
		// an earlier page-1 reply.
		if(page != 1){
			for(ClubActivitiesList item:getList){
				clubList.add(item);
			}
			adapter.notifyDataSetChanged();
			return;
		}
		clubList = getList;
		if(adapter !=null){
			adapter = null;
		}
		adapter = new ClubActAdapter(this,clubList);
		mListview.setAdapter(adapter);
		// For example, a first page of 7 rows turns pull-to-load off, while 10 or more turns it
		// on; later pages leave this setting unchanged.
		if (getList.size()<10) {
			mListview.setPullLoadEnable(false);
		}else {
			mListview.setPullLoadEnable(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,ClubActDetailActivity.class);
		// List positions run one ahead of clubList indexes, so position 1 opens clubList.get(0).
		intent.putExtra("ACTIVITY_ID", clubList.get(position-1));
		intent.putExtra("HX_ID", groud_id);
		intent.putExtra("IS_MANAGER", isManager);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	public void onBack(View view){
		finish();
	}
	
	private void onLoadView(){
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onOverResult(String request, String result) {
		// The refresh and load-more indicators are stopped before parsing, so they end even when
		// the reply holds no rows.
		onLoadView();
		List<ClubActivitiesList> getList = ResponseUtils.getClubActsList(this,result);
		// A null or empty list leaves the rows on screen unchanged, and page keeps whatever value
		// onLoadMore gave it.
		if(getList!=null && getList.size()>0){
			showClubActView(getList);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Only managers get the dialog, but true is returned in every case, which consumes the
		// long press so no item click follows.
		if(isManager){
			new SweetAlertDialog(ClubActivitiesListActivity.this, SweetAlertDialog.WARNING_TYPE)
	        .setTitleText("是否要删除此活动")
	        .setCancelText("取消")
	        .setConfirmText("确定")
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
	            	mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
	                // The same dialog becomes a non-cancelable progress view while the request
	                // runs, and loadingDelete dismisses it on every outcome.
	                mDialog.setTitleText("正在删除").showCancelButton(false).setCancelable(false);
	                mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
	                // Subtracting one converts the list position to a clubList index, the same
	                // offset used in onItemClick.
	                loadingDelete(position-1,mDialog);
	            }
	        }).show();
		}
		return true;
	}
	
	protected void loadingDelete(final int position, final SweetAlertDialog mDialog ) {
		if(NetWorkUtils.isNetworkAvailable(ClubActivitiesListActivity.this)){
			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			voteMap.put("token", mSpUtil.getToken());
			// The server id is read from the row at request time, and on success that same index
			// is removed.
			voteMap.put("activity_id", clubList.get(position).getActivityId());
			voteMap.put("group_id", groud_id);
			String requestApi = ParamsUtils.buildParams("app/group/delete_group_activities/", voteMap);
			AsyncHttpUtils.getInstance(ClubActivitiesListActivity.this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>(){

				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					mDialog.dismissWithAnimation();
					ShowToast.showShort(ClubActivitiesListActivity.this, "删除活动失败,请稍后再试");
				}

				@Override
				public void onSuccess(int arg0,Header[] arg1,String result, JSONObject arg3) {
					mDialog.dismissWithAnimation();
					// The row is dropped only when isOperationErr returns true for the raw body;
					// otherwise the list stays as it was.
					if(ResponseUtils.isOperationErr(ClubActivitiesListActivity.this, result)){
						clubList.remove(position);
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {
					return null;
				}
				
			});
		}else{
			// Without a network the dialog is closed and no request is sent.
			mDialog.dismissWithAnimation();
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	private class ActReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if( intent.getAction().equals("ClubActListActivity")){
				//刷新
				onRefresh();
			}
		}
		
	}
}
