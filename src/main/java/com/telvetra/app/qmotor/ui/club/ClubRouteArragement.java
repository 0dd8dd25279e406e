/*
 * Lists the schedule entries of one club activity in a pull-to-refresh list: either the activity's
 * shared schedule or, when IS_PERSON_LINES is set, the user's own schedule, with each mode using
 * its own fetch and delete endpoints. Managers get an add button that opens ClubAddRouteActivity.
 * The list reloads on pull-to-refresh and whenever a NewSchedule broadcast reaches the receiver
 * registered in onCreate and unregistered in onDestroy. A long press asks for confirmation in a
 * dialog, turns it into a progress dialog and deletes the entry on the server. Tapping a stop
 * inside an entry opens that address on a map screen.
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
import android.widget.RelativeLayout;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.ScheduleAdapter;
import com.telvetra.app.qmotor.modle.get.ScheduleList;
import com.telvetra.app.qmotor.modle.send.BMapAddress;
import com.telvetra.app.qmotor.ui.find.BMapAddressActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ClubRouteArragement extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		ScheduleAdapter.AddressItemClickListener, AdapterView.OnItemLongClickListener, JXListView.IXListViewListener{
	private RelativeLayout btn_back,btn_add;
	private ScheduleAdapter mAdapter = null;
	private JXListView mListview;
	private String activity_id= "";
	private boolean isManager = false;
	/**
	 * Selects the per-user endpoints in loadingData and loadingDelete and is passed on to the add
	 * screen.
	 */
	private boolean isLines = false;
	private List<ScheduleList> schedulelist = new ArrayList<ScheduleList>();
	/**
	 * Held so that onDestroy can unregister the same instance that onCreate registered.
	 */
	private AddReceiver receiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity_id = this.getIntent().getStringExtra("ACTIVITY_ID");
		isManager = this.getIntent().getBooleanExtra("IS_MANAGER",false);
		isLines = this.getIntent().getBooleanExtra("IS_PERSON_LINES",false);
		// An empty id schedules the activity to close, but layout setup and receiver registration
		// below still run, and onDestroy later unregisters the receiver.
		if (TextUtils.isEmpty(activity_id))this.finish();
		setContentView(R.layout.aty_club_route_arragement);
		IntentFilter intentFilter = new IntentFilter();
		receiver = new AddReceiver();
		// The receiver is delivered only the NewSchedule action.
		intentFilter.addAction("NewSchedule");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onInit() {
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_add = (RelativeLayout) findViewById(R.id.btn_add);
		mListview = (JXListView) this.findViewById(R.id.club_plans_listview);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);
		mListview.setOnItemLongClickListener(this);
	}

	@Override
	protected void onData() {
		// btn_add is shown and given a listener only for managers, so only managers can reach the
		// add case in onClick.
		if(isManager){
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setOnClickListener(this);
		}
		loadingData();
	}

	private void loadingData(){
		if (NetWorkUtils.isNetworkAvailable(ClubRouteArragement.this)) {
			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			String url = "app/group/get_activity_chedule/";
			voteMap.put("token", mSpUtil.getToken());
			voteMap.put("id", activity_id);
			if(isLines){
				url = "app/group/get_user_activity_chedule/";
			}
			String requestApi = ParamsUtils.buildParams(url, voteMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					// The refresh header is reset on failure too, so a failed pull does not leave
					// the spinner running.
					onLoadView();
					ShowToast.showShort(ClubRouteArragement.this, R.string.net_break);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String response, JSONObject arg3) {
					onLoadView();
					List<ScheduleList> result = ResponseUtils.getScheduleList(ClubRouteArragement.this, response);
					// An empty result keeps the previously shown list instead of clearing it.
					if (result.size() > 0) { schedulelist = result; showScheduleView(); }
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {return null;}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		// Stamps the refresh header with a fixed label instead of a computed time.
		mListview.setRefreshTime("刚刚");
	}

	protected void showScheduleView() {
		// Fewer than 10 entries disables pull-to-load-more; with 10 or more it is enabled, though
		// onLoadMore does nothing.
		if (schedulelist.size() < 10) {
			mListview.setPullLoadEnable(false);
		} else {
			mListview.setPullLoadEnable(true);
		}
		// The adapter gets this activity as its AddressItemClickListener, which routes stop taps
		// to onClickAddress.
		mAdapter = new ScheduleAdapter(ClubRouteArragement.this, schedulelist, this);
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void onClickAddress(int parentPosition, int sonPosition) {
		// parentPosition indexes the schedule entry and sonPosition the stop within that entry, as
		// the adapter passes them.
		BMapAddress bMapAddress = schedulelist.get(parentPosition).getStops().get(sonPosition);
		Intent intent = new Intent();
		intent.setClass(ClubRouteArragement.this, BMapAddressActivity.class);
		intent.putExtra("address_bean", bMapAddress);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_add:
				Intent intent = new Intent(this, ClubAddRouteActivity.class);
				intent.putExtra("ACTIVITY_ID", activity_id);
				// The per-user mode is carried on to the add screen only when it is set.
				if(isLines)intent.putExtra("IS_PERSON_LINES", true);
				startActivity(intent);
				break;
		}

	}

	@Override
	public void onRefresh() {
		loadingData();
	}

	@Override
	public void onLoadMore() {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private class AddReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("NewSchedule")) {
				loadingData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; leaving it out would leak the
		// receiver.
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// On confirm the dialog switches to progress mode and is handed to loadingDelete, which
		// dismisses it on every outcome.
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("是否要删除此条行程安排")
				.setCancelText("取消")
				.setConfirmText("确定")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {mDialog.dismissWithAnimation();}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
						mDialog.setTitleText("正在删除行程").showCancelButton(false).setCancelable(false);
						mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
						// The list view's refresh header occupies position 0
						loadingDelete(schedulelist.get(position-1).getScheduleId(), position - 1, mDialog);
					}
				}).show();
		return true;
	}

	/**
	 * position is the index into schedulelist, already shifted past the header, and the entry is
	 * removed only when ResponseUtils.isOperationErr returns true; for example, long-pressing list
	 * row 3 removes schedulelist index 2.
	 */
	protected void loadingDelete(String scheduleId, final int position, final SweetAlertDialog mDialog) {
		if (NetWorkUtils.isNetworkAvailable(ClubRouteArragement.this)) {
			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			String url = "app/group/delete_schedule/";
			voteMap.put("token", mSpUtil.getToken());
			voteMap.put("id", scheduleId);
			if(isLines){
				url = "app/group/delete_user_schedule/";
			}
			String requestApi = ParamsUtils.buildParams(url, voteMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					mDialog.dismissWithAnimation();
					ShowToast.showShort(ClubRouteArragement.this, R.string.net_break);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String response, JSONObject arg3) {
					mDialog.dismissWithAnimation();
					if(ResponseUtils.isOperationErr(ClubRouteArragement.this, response)){
						schedulelist.remove(position);
						if(mAdapter!=null)mAdapter.notifyDataSetChanged();
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {return null;}
			});
		} else {
			// With no network the progress dialog is dismissed here, because no callback will ever
			// run.
			mDialog.dismissWithAnimation();
			ShowToast.showShort(this, R.string.net_break);
		}
	}
}
