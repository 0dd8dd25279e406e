/*
 * Lists the votes of one activity, opens a vote's details on tap, and lets managers create or
 * delete votes. onData and onRefresh call loadingData, whose cached GET answers in onOverResult. A
 * parsed list becomes votelist and is handed to a fresh VoteListAdapter by showVoteListView. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, reloads the list when
 * a "CreateVoteOk" action arrives. Deleting asks for confirmation, calls the server, and removes
 * the row locally on success.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.telvetra.app.qmotor.adapter.VoteListAdapter;
import com.telvetra.app.qmotor.modle.get.VoteList;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 投票列表
 */
public class VoteListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		AsyncCacheHttpForGet.LoadOverListener, AdapterView.OnItemLongClickListener, JXListView.IXListViewListener {
	/**
	 * Pull-to-refresh only: load-more is switched off in onInit and onLoadMore does nothing, so
	 * each request fetches the whole list.
	 */
	private JXListView voteListview;
	private String activity_id = "";
	/**
	 * Read from the IS_MANAGER extra; it gates the add button and long-press delete.
	 */
	private boolean isManager = false;
	private ImageButton create_btn;
	private VoteListAdapter mAdapter = null; // 列表适配器
	/**
	 * Lives from registration in onCreate to unregistration in onDestroy.
	 */
	private VoteReceiver receiver = null;
	private List<VoteList> votelist = new ArrayList<VoteList>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity_id = this.getIntent().getStringExtra("ACTIVITY_ID");
		isManager = this.getIntent().getBooleanExtra("IS_MANAGER", false);
		// A missing or empty ACTIVITY_ID finishes the screen.
		if (TextUtils.isEmpty(activity_id)) {
			this.finish();
		}
		setContentView(R.layout.aty_vote_list);
		IntentFilter intentFilter = new IntentFilter();
		receiver = new VoteReceiver();
		// The action string must match the one compared in VoteReceiver.onReceive.
		intentFilter.addAction("CreateVoteOk");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onInit() {
		voteListview = (JXListView) findViewById(R.id.vote_lsitview);
		voteListview.setXListViewListener(this);
		voteListview.setPullRefreshEnable(true);
		voteListview.setPullLoadEnable(false);
		voteListview.setOnItemClickListener(this);
		voteListview.setOnItemLongClickListener(this);
		create_btn = (ImageButton) findViewById(R.id.vote_list_add);
	}

	@Override
	protected void onData() {
		if (isManager) {
			create_btn.setVisibility(View.VISIBLE);
		}
		// No paging here; the request carries only the token and the activity id under "id".
		loadingData();
	}

	private void loadingData() {
		HashMap<String, Object> voteMap = new HashMap<String, Object>();
		voteMap.put("token", mSpUtil.getToken());
		voteMap.put("id", activity_id);
		String requestApi = ParamsUtils.buildParams("app/group/get_activity_votes/", voteMap);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	protected void showVoteListView(final List<VoteList> getlist) {
		// Every result, including an empty one, replaces the adapter set before.
		if (getlist != null) {
			if (mAdapter != null) {
				mAdapter = null;
			}
			// Built from the same list object that onOverResult stores in votelist.
			mAdapter = new VoteListAdapter(this, getlist);
			voteListview.setAdapter(mAdapter);
		}
	}

	public void createVote(View view) {
		Intent intent = new Intent(this, CreateVoteActivity.class);
		// The new vote is not added here; the list reloads when the CreateVoteOk broadcast
		// arrives.
		intent.putExtra("ACTIVITY_ID", activity_id);
		this.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, VoteDetailsActivity.class);
		// Row 1 maps to votelist index 0; the id travels under VoteDetailsActivity.VOTE_ID.
		intent.putExtra(VoteDetailsActivity.VOTE_ID, votelist.get(position - 1).getVoteId());
		startActivity(intent);
	}

	private class VoteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("CreateVoteOk")) {
				// Reloads the full list, so a new vote appears in server order.
				loadingData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(receiver);
	}

	public void finish(View view) {
		this.finish();
	}

	@Override
	public void onOverResult(String request, String result) {
		onLoadView();
		// votelist is replaced on every load that yields a list. onItemClick and loadingDelete
		// index into whatever was last assigned here.
		List<VoteList> getlist = ResponseUtils.getVotesList(this, result);
		// A null result keeps the previous votelist, and showVoteListView also skips it, so the
		// old rows stay on screen.
		if (getlist != null) votelist = getlist;
		showVoteListView(getlist);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Only managers get the delete dialog; the long press is consumed either way.
		if (this.isManager) {
			new SweetAlertDialog(this, 3).setTitleText("是否要删除条目").setCancelText("取消")
					.setConfirmText("确定").showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog mDialog) {
							mDialog.dismissWithAnimation();
						}
					}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog mDialog) {
							mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
							mDialog.setTitleText("正在删除").showCancelButton(false).setCancelable(false);
							mDialog.changeAlertType(5);
							// Shifted by one to give a votelist index.
							loadingDelete(position - 1, mDialog);
						}
					}).show();
		}
		return true;
	}

	protected void loadingDelete(final int position, final SweetAlertDialog mDialog) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			voteMap.put("token", mSpUtil.getToken());
			// This endpoint takes the activity as "event_id" and the vote as "id".
			voteMap.put("event_id", activity_id);
			voteMap.put("id", votelist.get(position).getVoteId());
			String requestApi = ParamsUtils.buildParams("app/group/delete_activity_votes/", voteMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
						JSONObject errorResponse) {
					mDialog.dismissWithAnimation();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
					mDialog.dismissWithAnimation();
					if (ResponseUtils.isOperationErr(VoteListActivity.this, result)) {
						// 删除成功
						votelist.remove(position);
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}
			});
		} else {
			// Offline, the progress dialog is closed and a toast is shown.
			mDialog.dismissWithAnimation();
			ShowToast.showShort(this, R.string.net_break);
		}

	}


	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		loadingData();
	}

	/**
	 * Stops both indicators after every response and sets the refresh label to "刚刚" (just now).
	 */
	private void onLoadView() {
		voteListview.stopRefresh();
		voteListview.stopLoadMore();
		voteListview.setRefreshTime("刚刚");
	}

}
