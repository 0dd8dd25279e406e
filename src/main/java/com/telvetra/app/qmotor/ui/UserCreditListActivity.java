/*
 * Shows a pull-to-refresh, page-by-page list of comments for the id given under LOADING_DATA_ID,
 * fetched from "app/comment/list_comment/" with type "offline_activity". onRefresh resets page to
 * 1 and onLoadMore advances it; both then call loadingComment. showCommentList either replaces the
 * list with the reply on page 1 or appends the reply on later pages. The shared page field is
 * stepped back when a load fails, so the next load-more asks for the same page again.
 */
package com.telvetra.app.qmotor.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.InformationCommentAdapter;
import com.telvetra.app.qmotor.modle.get.InformationCommentBean;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 用户诚信列表Activity
 * 
 */
public class UserCreditListActivity extends BaseFragmentActivity implements
		JXListView.IXListViewListener {

	public static final String LOADING_DATA_ID = "loading_data_id";
	private JXListView mListview;
	/**
	 * 1-based page of the latest request; page 1 means a fresh list.
	 */
	private int page = 1;
	private String dataId = "";
	private List<InformationCommentBean> dataList = new ArrayList<InformationCommentBean>();
	private InformationCommentAdapter adapter;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.aty_credit_lists);
	}

	@Override
	protected void onInit() {
		mListview = (JXListView) findViewById(R.id.lists);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
	}

	@Override
	protected void onData() {
		dataId = getIntent().getStringExtra(LOADING_DATA_ID);
		if (dataId == null || TextUtils.isEmpty(dataId)) {
			finish();
			return;
		}
		// The first load goes through onRefresh, so page 1 builds the adapter before any later
		// page appends to it.
		onRefresh();
	}

	/*
	 * 加载评论
	 */
	private void loadingComment() {
		if (NetWorkUtils.isNetworkAvailable(UserCreditListActivity.this)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("type", "offline_activity");
			params.put("id", dataId);
			// Sends the current page, for example 3 after two load-more pulls.
			params.put("page", page);
			String requestApi = ParamsUtils.buildParams(
					"app/comment/list_comment/", params);
			AsyncHttpUtils.getInstance(UserCreditListActivity.this);
			AsyncHttpUtils
					.get(requestApi,
							new BaseJsonHttpResponseHandler<JSONObject>() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String result,
										JSONObject response) {
									// The raw body string is parsed here; parseResponse below
									// returns null, so the response argument is always null.
									List<InformationCommentBean> getList = ResponseUtils
											.getCommentList(
													UserCreditListActivity.this,
													result);
									if (getList != null) {
										// An empty later page only shows a toast, while an empty
										// page 1 still replaces the list with an empty one; a null
										// parse result changes nothing.
										if (getList.size() == 0 && page != 1) {
											showToast("没有更多评论了");
										} else {
											showCommentList(getList);
										}
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable throwable,
										String rawData,
										JSONObject errorResponse) {
									// Stepping back undoes the increment in onLoadMore; for
									// example, a failed load of page 3 leaves page at 2, and the
									// next pull asks for 3 again.
									if (page > 1) {
										--page;
									}
									showToast("加载评论失败");
								}

								@Override
								protected JSONObject parseResponse(
										String rawData, boolean isFailure)
										throws Throwable {
									return null;
								}

							});
		} else {
			// The offline case mirrors the failure branch: page is restored before the network
			// toast.
			if (page > 1) {
				--page;
			}
			ShowToast.showShort(UserCreditListActivity.this, R.string.net_break);
		}
	}

	/*
	 * 显示评论
	 */
	protected void showCommentList(List<InformationCommentBean> getList) {
		if (page != 1) {
			for (InformationCommentBean item : getList) {
				dataList.add(item);
			}
			adapter.notifyDataSetChanged();
		} else {
			// Page 1 makes the new list the backing list and builds a fresh adapter on it,
			// dropping any old one.
			dataList = getList;
			if (adapter != null) {
				adapter = null;
			}
			adapter = new InformationCommentAdapter(
					UserCreditListActivity.this, dataList);
			mListview.setAdapter(adapter);
			// 设置加载更多
			if (getList.size() < 10) {
				mListview.setPullLoadEnable(false);
			} else {
				mListview.setPullLoadEnable(true);
			}
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingComment();
	}

	@Override
	public void onLoadMore() {
		++page;
		loadingComment();
	}

	public void onBack(View view) {
		finish();
	}

}
