/*
 * Shows the user's collected legal-help entries in a pull-to-refresh list, fetched page by page.
 * lazyLoad sends the first request only once, and loadingData sends the token and page through
 * AsyncCacheHttpForGet. onOverResult parses the reply and passes it to showLegalHelpList.
 * onRefresh resets page to 1, onLoadMore raises it, and a failed later page lowers it back.
 * Tapping an entry opens its detail screen, and an OK result that carries data refreshes the list
 * from the first page.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseLazyFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.LegalHelpAdaper;
import com.telvetra.app.qmotor.modle.get.LegalHelpBean;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LawFragment extends BaseLazyFragment implements JXListView.IXListViewListener,
        AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener {

    private int page = 1;
    private JXListView mListview;
    private LegalHelpAdaper mAdapter = null;
    private List<LegalHelpBean> dataList = new ArrayList<LegalHelpBean>();
    /**
     * Keeps lazyLoad from fetching again, and from showing the loading indicator again, after the
     * first time.
     */
    private boolean hasLoaded=false;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, null);
        mListview = (JXListView) view.findViewById(R.id.my_collection_listview);
        mListview.setXListViewListener(this);
        mListview.setPullRefreshEnable(true);
        mListview.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected void lazyLoad() {
         if(!hasLoaded){
             loadingData();
             hasLoaded=true;
             // The indicator is hidden again in onOverResult once a response arrives.
             showLoading();
         }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), LegalDetailActivity.class);
        // Only the entry id is passed, under "law_help_id". List position 1 maps to dataList index
        // 0.
        intent.putExtra("law_help_id", dataList.get(position - 1).getId());
        startActivityForResult(intent, 100);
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

    private void onLoadView() {
        mListview.stopRefresh();
        mListview.stopLoadMore();
        mListview.setRefreshTime("刚刚");
    }

    private void loadingData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", mSpUtil.getToken());
        params.put("page", page);
        String uriAPI = ParamsUtils
                .buildParams("app/collection/list_legal_collection/", params);
        AsyncCacheHttpForGet.getInstance(getActivity());
        AsyncCacheHttpForGet.getCacheHttp(uriAPI, this);
    }

    protected void showLegalHelpList(List<LegalHelpBean> getList) {
        // Later pages append to the list that the adapter already wraps. A batch under 10, such as
        // 4 items, turns load-more off, and nothing here turns it back on.
        if (page != 1) {
            for (LegalHelpBean bean : getList) {
                dataList.add(bean);
            }
            mAdapter.notifyDataSetChanged();
            if (getList.size() < 10) {
                mListview.setPullLoadEnable(false);
            }
            return;
        }
        // Page 1 replaces the list and binds a fresh adapter around it, so later appends reach the
        // visible adapter.
        dataList = getList;
        if (mAdapter != null) {
            mAdapter = null;
        }
        mAdapter = new LegalHelpAdaper(getActivity(), dataList);
        mListview.setAdapter(mAdapter);
        if (getList.size() < 10) {
            mListview.setPullLoadEnable(false);
        } else {
            mListview.setPullLoadEnable(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            Activity activity = getActivity();
            // Only request code 100 from onItemClick, with RESULT_OK and non-null data, triggers a
            // reload.
            if (resultCode == activity.RESULT_OK) {
                if (null != data) {
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void onOverResult(String request, String result) {
        hideLoading();
        onLoadView();
        List<LegalHelpBean> getList = ResponseUtils
                .getLegalHelpOrCommonQuesList(getActivity(), result);
        if (null != getList) {
            showLegalHelpList(getList);
        } else if (page > 1) {
            // Undoes the load-more increment when parsing fails, so the same page is requested
            // again next time; a failed page 2 sets page back to 1.
            page--;
        }
    }
}
