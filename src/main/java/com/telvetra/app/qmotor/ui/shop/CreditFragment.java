/*
 * Comments load into a pull-to-refresh JXListView. onRefresh resets page to 1 and onLoadMore
 * advances it, and both call loadingComments. That method either draws the reply through
 * showComments or steps page back. Because of that rollback, page always names the last page that
 * loaded, so a failed load-more asks for the same page again next time. Loading starts on creation
 * only when the host Intent carries a non-empty "GoodsId".
 */
package com.telvetra.app.qmotor.ui.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.InformationCommentAdapter;
import com.telvetra.app.qmotor.modle.get.InformationCommentBean;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The reviews (评价) page of GoodsDetailActivity: the comments on the goods of its "GoodsId",
 * from app/comment/list_comment/ (type goods), ten a page.
 */
public class CreditFragment extends BaseFragment implements JXListView.IXListViewListener {

	private JXListView mListview;
	private TextView emptyText;
	private String goodsId;
	/**
	 * The page last asked for; 1 means the reply replaces the whole list.
	 */
	private int page = 1;
	private List<InformationCommentBean> dataList = new ArrayList<InformationCommentBean>();
	private InformationCommentAdapter adapter;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_credit, null);
		mListview = (JXListView) view.findViewById(R.id.credit_list);
		emptyText = (TextView) view.findViewById(R.id.credit_empty);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		// The id comes from the host activity's Intent, not from fragment arguments. Without it no
		// load starts here, but a pull still calls onRefresh.
		goodsId = getActivity().getIntent().getStringExtra("GoodsId");
		if (!TextUtils.isEmpty(goodsId)) {
			onRefresh();
		}
		return view;
	}

	private void loadingComments() {
		if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
			// The headers are stopped even though nothing was sent, so the list does not keep
			// spinning.
			onLoadView();
			// Undoes onLoadMore's increment: a failed page 3 drops back to 2, so the next
			// load-more asks for 3 again.
			if (page > 1) page--;
			ShowToast.showShort(getActivity(), R.string.net_break);
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", "goods");
		params.put("id", goodsId);
		params.put("page", page);
		String requestApi = ParamsUtils.buildParams("app/comment/list_comment/", params);
		AsyncHttpUtils.getInstance(getActivity());
		AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
				// The fragment may be detached when the reply arrives; getActivity() is then null
				// and no view is touched.
				if (getActivity() == null) {
					return;
				}
				onLoadView();
				List<InformationCommentBean> getList = ResponseUtils.getCommentList(getActivity(), result);
				// A null list counts as a failed page and only rolls the page back.
				if (getList != null) {
					showComments(getList);
				} else if (page > 1) {
					page--;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String result,
					JSONObject errorResponse) {
				// page is rolled back even when detached, because it is a plain field.
				if (page > 1) page--;
				if (getActivity() != null) {
					onLoadView();
				}
			}

			@Override
			protected JSONObject parseResponse(String result, boolean isFailure) throws Throwable {
				return null;
			}
		});
	}

	private void onLoadView() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	/** Page 1 replaces the list; later pages are appended. A short page ends loading more. */
	private void showComments(List<InformationCommentBean> getList) {
		if (page == 1) {
			// Page 1 uses the returned list itself, under a new adapter. Later pages append to
			// that same list and notify the adapter.
			dataList = getList;
			adapter = new InformationCommentAdapter(getActivity(), dataList);
			mListview.setAdapter(adapter);
		} else {
			dataList.addAll(getList);
			adapter.notifyDataSetChanged();
		}
		// Pulling up for more stays on only after a full page of 10. For example, a page of 7
		// turns it off.
		mListview.setPullLoadEnable(getList.size() >= 10);
		// The empty text shows only while the whole list holds no comments.
		emptyText.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingComments();
	}

	@Override
	public void onLoadMore() {
		page++;
		loadingComments();
	}
}
