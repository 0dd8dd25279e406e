/*
 * Shows the sign-in records of one activity in a pull-to-refresh list, paging through them from
 * the server and letting managers create and delete entries. onData loads page 1. onRefresh and
 * onLoadMore set the shared page counter and then call loadingData, whose cached GET reports back
 * through onOverResult. onOverResult stops the list's loading indicators and hands the parsed list
 * to showSignView, which replaces sginList on page 1 and appends to it on later pages. Creating a
 * sign-in reloads page 1, and a deleted entry is removed locally only after the server reports
 * success.
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.SignInAdapter;
import com.telvetra.app.qmotor.modle.get.SignIn;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 签到列表
 */
public class SignInListActivity extends BaseFragmentActivity implements JXListView.IXListViewListener,
		AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener, AdapterView.OnItemLongClickListener {
	/**
	 * Rebuilt on every page-1 result; on later pages it is only notified of appended rows.
	 */
	private SignInAdapter mAdapter = null;			// 列表适配器
	/**
	 * Holds every loaded row in display order; item click and delete index into it with the list
	 * position minus one.
	 */
	private List<SignIn> sginList = new ArrayList<SignIn>();
	private JXListView mListview;
	private String activity_id = "";
	/**
	 * Page of the last request: onLoadMore increments it before loading, and onOverResult steps it
	 * back when no list comes back.
	 */
	private int page = 1;
	/**
	 * Read from the IS_MANAGER extra; it gates the create button and long-press delete.
	 */
	private boolean isManager = false;
	private Button create_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity_id = this.getIntent().getStringExtra("ACTIVITY_ID");
		isManager = this.getIntent().getBooleanExtra("IS_MANAGER", false);
		// ACTIVITY_ID is required: a missing or empty id finishes the screen.
		if (TextUtils.isEmpty(activity_id)) {
			this.finish();
		}
		setContentView(R.layout.aty_sign_in_list);
	}

	@Override
	protected void onInit() {
		mListview = (JXListView) findViewById(R.id.sign_in_list);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setOnItemClickListener(this);
		mListview.setOnItemLongClickListener(this);
		create_btn = (Button) findViewById(R.id.create_sign_in);
	}

	@Override
	protected void onData() {
		// Only managers get the button made visible; otherwise its visibility from the layout is
		// left as is.
		if (isManager) {
			create_btn.setVisibility(View.VISIBLE);
		}
		loadingData(1);
	}
	
	@Override
	public void onLoadMore() {
		page++;
		loadingData(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingData(page);
	}

	/**
	 * The pager argument, not the page field, goes into the request; the reply arrives later in
	 * onOverResult rather than being returned here.
	 */
	private void loadingData(int pager) {
		HashMap<String, Object> sginMap = new HashMap<String, Object>();
		sginMap.put("token", mSpUtil.getToken());
		sginMap.put("activity_id", activity_id);
		sginMap.put("page",pager);
		String requestApi = ParamsUtils.buildParams("app/group/get_activity_sign_in/", sginMap);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}
	
	/**
	 * Branches on the page field, not on the list's contents. On page 1, a 10-item result enables
	 * load-more and a 7-item result disables it; later pages append and leave that setting
	 * unchanged.
	 */
	protected void showSignView(List<SignIn> getlist) {
		if (page != 1) {
			for (SignIn item : getlist) {
				sginList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		}else {
			// The parsed list itself becomes sginList and is handed to the new adapter, so later
			// appends go into that same list before notifyDataSetChanged.
			sginList = getlist;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new SignInAdapter(this, sginList);
			mListview.setAdapter(mAdapter);
			if (getlist.size() < 10) {
				mListview.setPullLoadEnable(false);
			}else {
				mListview.setPullLoadEnable(true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SignInDetailsActivity.class);
		// Subtracting one maps list row 1 to sginList index 0.
		intent.putExtra("SGIN_DATA", sginList.get(position-1));
		this.startActivity(intent);
	}
	
	public void createSignin(View view) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			showLoading();
			HashMap<String, Object> sginMap = new HashMap<String, Object>();
			sginMap.put("token", mSpUtil.getToken());
			sginMap.put("activity_id", activity_id);
			// Current date and time joined by a single space.
			sginMap.put("time", TimeMangerUtil.getNowDate()+" "+TimeMangerUtil.getNowTime());
			String requestApi = ParamsUtils.buildParams("app/group/create_sign_in/", sginMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, JSONObject errorResponse) {
					hideLoading();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
					hideLoading();
					// A true result is treated as success here; page is reset to 1 so that
					// showSignView replaces the list instead of appending to it.
					if (ResponseUtils.isOperationErr(SignInListActivity.this, result)) {
						//创建成功，重新加载
						page = 1;
						loadingData(1);
					}
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					// Returning null means no typed response is built; both callbacks work only
					// from status or the raw result string.
					return null;
				}
			});
		}else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	public void finish(View view) {
		this.finish();
	}

	/**
	 * Stops both the refresh and load-more indicators whichever one was running, and sets the
	 * refresh label to "刚刚" (just now).
	 */
	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onOverResult(String request, String result) {
		onLoadView();
		// A null result means no list could be read; an empty list still goes to showSignView and
		// replaces page 1.
		List<SignIn> getlist = ResponseUtils.getSginInList(this, result);
		if (getlist != null) {
			showSignView(getlist);
		} else if (page > 1) {
			// Undoes onLoadMore's increment; if page 3 yields nothing, page returns to 2, so the
			// next load-more asks for 3 again.
			page--;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// For non-managers no dialog appears, but returning true still consumes the long press.
		if (this.isManager) {
			new SweetAlertDialog(this, 3)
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
					mDialog.setTitleText("正在删除")
					.showCancelButton(false)
					.setCancelable(false);
					mDialog.changeAlertType(5);
					// The same minus-one shift as item click, so loadingDelete receives a sginList
					// index.
					loadingDelete(position-1, mDialog);
				}
			})
			.show();
		}
		return true;
	}

	protected void loadingDelete(final int position, final SweetAlertDialog mDialog) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			voteMap.put("token", mSpUtil.getToken());
			voteMap.put("activity_id", activity_id);
			// The entry's sign id is read now, at request time, from the index passed in.
			voteMap.put("sign_id",sginList.get(position).getSignId());
			String requestApi = ParamsUtils.buildParams("app/group/delete_activity_sign_in/", voteMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, JSONObject errorResponse) {
					mDialog.dismissWithAnimation();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
					mDialog.dismissWithAnimation();
					if (ResponseUtils.isOperationErr(SignInListActivity.this, result)) {
						//删除成功
						sginList.remove(position);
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
		}else {
			// Offline, the progress dialog is closed at once and a toast is shown.
			mDialog.dismissWithAnimation();
			ShowToast.showShort(this, R.string.net_break);
		}
		
	}
}
