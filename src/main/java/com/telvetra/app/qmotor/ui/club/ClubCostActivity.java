/*
 * Lists cost entries for a group, an activity or the current user, depending on the CLUBORACT
 * extra, with pull-to-refresh and paging. onData picks the endpoint and fills the shared
 * LoadMoreBean, and loadingData then sends cached GETs whose replies reach showClubActView through
 * onOverResult. The page field decides whether a reply replaces mCostList or is appended to it,
 * and an added_cost broadcast reloads from page 1. Tapping a row opens it in AddCostActivity, the
 * add and statistics buttons pass on the same id and list type, and a long press deletes the entry
 * on the server and then locally.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.ClubCostAdapter;
import com.telvetra.app.qmotor.modle.get.CostList;
import com.telvetra.app.qmotor.modle.send.LoadMoreBean;
import com.telvetra.app.qmotor.ui.CostStatistical;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ClubCostActivity extends BaseFragmentActivity
		implements View.OnClickListener,JXListView.IXListViewListener,AsyncCacheHttpForGet.LoadOverListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	/**
	 * These intent extra keys are shared with AddCostActivity and CostStatistical, which receive
	 * the id, the list type or a single entry under them.
	 */
	public static String COSTLIST_ID = "costlist_id";
	public static String IS_MANAGER = "is_manager";
	public static String CLUBORACT = "club_or_act";
	public static String COSTBEAN = "costlist_bean";
	private String groud_or_act_id, listType;
	private JXListView mListView;
	private CostReciever receiver;
	private ImageButton show_btn,add_btn;
	private RelativeLayout all_select_btn;
	private Button sure_btn;
	/**
	 * Current page number: 1 means the next reply replaces mCostList, and any larger value means
	 * the reply is appended.
	 */
	private int page = 1;
	private LoadMoreBean sendInfo = null;
	private List<CostList> mCostList = new ArrayList<CostList>();
	private ClubCostAdapter adapter = null;
	/**
	 * Set once in onData and reused by every paged request, including refreshes triggered by a
	 * broadcast.
	 */
	private String requestApi = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_club_cost_list);
		
		receiver = new CostReciever();
		IntentFilter filter = new IntentFilter("added_cost");
		// The receiver is unregistered in onDestroy.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onInit() {
		mListView = (JXListView)findViewById(R.id.club_cost_listview);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		all_select_btn = (RelativeLayout)findViewById(R.id.select_all_btn);
		all_select_btn.setOnClickListener(this);
		show_btn = (ImageButton)findViewById(R.id.cost_show_btn);
		show_btn.setOnClickListener(this);
		add_btn = (ImageButton)findViewById(R.id.cost_add_btn);
		add_btn.setOnClickListener(this);
		sure_btn = (Button)findViewById(R.id.cost_sure_btn);
		sure_btn.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		sendInfo = new LoadMoreBean();
		sendInfo.setToken(mSpUtil.getToken());
		sendInfo.setPage(page);
		groud_or_act_id = getIntent().getStringExtra(COSTLIST_ID);
		// Only owners see the add button, while the long-press delete in this screen has no such
		// check.
		boolean isOwner = getIntent().getBooleanExtra(IS_MANAGER, false);
		listType = getIntent().getStringExtra(CLUBORACT);
		if(isOwner){
			add_btn.setVisibility(View.VISIBLE);
		}
		// CLUBORACT must be supplied, because equals is called on it directly.
		if(listType.equals("club")){
			requestApi = "app/group/get_group_costs/";
			sendInfo.setDataId(groud_or_act_id);
		}else if(listType.equals("activity")){
			requestApi = "app/group/get_activity_costs/";
			sendInfo.setDataId(groud_or_act_id);
		}else{
			//用户的费用清单
			requestApi = "app/cost/get_user_costs/";
		}
		loadingData();
	}
	
	public void finish(View view){
		finish();
	}
	
	private void loadingData(){
		String getApi = ParamsUtils.getResponseStr(requestApi, sendInfo);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(getApi, this);
	}
	
	@Override
	public void onOverResult(String request, String result) {
		onLoadView();
		List<CostList> getList = ResponseUtils.getCostList(ClubCostActivity.this,result);
		// Unlike a null list, an empty list is shown: on page 1 it clears the rows and turns
		// pull-to-load off, since 0 is less than 10.
		if(getList!=null){
			showClubActView(getList);
		}
	}
	
	protected void showClubActView(List<CostList> getList) {
		// Later pages append through the adapter created by an earlier page-1 reply.
		if(page != 1){
			for(CostList item:getList){
				mCostList.add(item);
			}
			adapter.notifyDataSetChanged();
			return;
		}
		mCostList = getList;
		if(adapter !=null){
			adapter = null;
		}
		adapter = new ClubCostAdapter(this,mCostList);
		mListView.setAdapter(adapter);
		// For example, a first page of 12 entries enables pull-to-load, while a page of 4 disables
		// it; later pages never change this.
		if (getList.size()<10) {
			mListView.setPullLoadEnable(false);
		}else {
			mListView.setPullLoadEnable(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cost_show_btn:
			//费用统计
			Intent i = new Intent(this,CostStatistical.class);
			// Statistics and adding both receive the same id and list type this screen was opened
			// with.
			i.putExtra(COSTLIST_ID, groud_or_act_id);
			i.putExtra(CLUBORACT, listType);
			startActivity(i);
			break;
		case R.id.cost_add_btn:
			//新增费用记录
			Intent intent = new Intent();
			intent.putExtra(COSTLIST_ID, groud_or_act_id);
			intent.putExtra(CLUBORACT, listType);
			intent.setClass(this, AddCostActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	private void onLoadView(){
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		page = 1;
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,AddCostActivity.class);
		// Positions run one ahead of mCostList indexes, so position 1 opens mCostList.get(0) as a
		// serializable extra.
		intent.putExtra(COSTBEAN, mCostList.get(position-1));
		startActivity(intent);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		new SweetAlertDialog(ClubCostActivity.this, SweetAlertDialog.WARNING_TYPE)
	        .setTitleText("是否要删除条目")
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
	                mDialog.setTitleText("正在删除记录").showCancelButton(false).setCancelable(false);
	                mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
	                // The dialog becomes a non-cancelable progress view until loadingDelete
	                // dismisses it, and position - 1 turns the list position into an mCostList
	                // index.
	                loadingDelete(position-1,mDialog);
	            }
	        })
	        .show();
		return true;
	}
	
	protected void loadingDelete(final int position, final SweetAlertDialog mDialog) {
		if(NetWorkUtils.isNetworkAvailable(ClubCostActivity.this)){
			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			voteMap.put("token", mSpUtil.getToken());
			voteMap.put("id", mCostList.get(position).getCostId());
			String url = "app/common/delete_cost/";
			// This local variable shadows the field, so the list endpoint used for paging stays
			// unchanged.
			String requestApi = ParamsUtils.buildParams(url, voteMap);
			AsyncHttpUtils.getInstance(ClubCostActivity.this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>(){

				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					mDialog.dismissWithAnimation();
					ShowToast.showShort(ClubCostActivity.this, "删除失败,请稍后再试");
				}

				@Override
				public void onSuccess(int arg0,Header[] arg1,String result, JSONObject arg3) {
					mDialog.dismissWithAnimation();
					// The entry is removed locally only when isOperationErr returns true for the
					// raw body.
					if(ResponseUtils.isOperationErr(ClubCostActivity.this, result)){
						mCostList.remove(position);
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
			// Without a network the dialog is closed and no request is made.
			mDialog.dismissWithAnimation();
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	class CostReciever extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("added_cost")){
				// The reload starts again from page 1.
				page = 1;
				sendInfo.setPage(page);
				loadingData();
			}
		}
	}
}
