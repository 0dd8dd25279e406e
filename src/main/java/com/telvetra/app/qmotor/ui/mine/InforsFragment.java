/*
 * Shows the signed-in user's collected information items in a pull-to-refresh list, fetched one
 * page at a time. lazyLoad sends the first request only once, and loadingData builds a GET with
 * the token and page and sends it through AsyncCacheHttpForGet. onOverResult parses the answer and
 * hands it to showList. The page field is shared by every path: onRefresh resets it to 1,
 * onLoadMore raises it, and a failed later page lowers it again.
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
import com.telvetra.app.qmotor.adapter.InformationAdaper;
import com.telvetra.app.qmotor.modle.get.InformationBean;
import com.telvetra.app.qmotor.ui.infomation.EvaluationDetailsActivity;
import com.telvetra.app.qmotor.ui.infomation.InformationDetailActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InforsFragment extends BaseLazyFragment implements JXListView.IXListViewListener,
        AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener {

    private JXListView mListview;
    private int page = 1;
    private List<InformationBean> dataList = new ArrayList<InformationBean>();
    private InformationAdaper adapter = null;
    /**
     * Set on the first lazyLoad so that later visibility changes neither fetch again nor show the
     * loading indicator again.
     */
    private boolean hasLoaded = false;
    private String lastRequest = null;

    @Override
    @SuppressLint("InflateParams")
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
        if (!hasLoaded) {
            loadingData();
            hasLoaded = true;
            showLoading();
        }
    }

    private void loadingData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", mSpUtil.getToken());
        params.put("page", page);
        String uriAPI = ParamsUtils
                .buildParams("app/collection/list_my_informations/", params);
        // Stored before the request is sent, so a response that arrives for an earlier page or
        // refresh no longer matches and is dropped in onOverResult.
        lastRequest = uriAPI;
        AsyncCacheHttpForGet.getInstance(getActivity());
        AsyncCacheHttpForGet.getCacheHttp(uriAPI, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The list position is one higher than the dataList index, so position 1 reads dataList
        // item 0. Items whose info type is "TEST" open the evaluation screen, and every other type
        // opens the general information screen; both get the bean under the same extra key.
        if (dataList.get(position - 1).getInfoType().equals("TEST")) {
            intent.setClass(getActivity(),
                    EvaluationDetailsActivity.class);
            intent.putExtra("infomations_details",
                    dataList.get(position - 1));
        } else {
            intent.setClass(getActivity(), InformationDetailActivity.class);
            intent.putExtra("infomations_details",
                    dataList.get(position - 1));
        }
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            Activity activity = getActivity();
            if (resultCode == activity.RESULT_OK) {
                if (null != data) {
                    // Reloads from page 1 so the list reflects what changed on the detail screen.
                    onRefresh();
                }
            }
        }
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

    @Override
    public void onOverResult(String request, String result) {
        // Responses to requests superseded by a newer one are ignored.
        if (lastRequest != null && !lastRequest.equals(request)) {
            return;
        }
        hideLoading();
        onLoadView();
        List<InformationBean> getList = ResponseUtils.getInformationList(
                getActivity(), result);
        if (null != getList) {
            showList(getList);
        } else if (page > 1) {
            page--;
        }
    }

    private void showList(List<InformationBean> getList) {
        // Later pages are appended to the current list and adapter. A batch of fewer than 10
        // items, say 7, turns load-more off, and this branch never turns it back on.
        if (page != 1) {
            for (InformationBean bean : getList) {
                dataList.add(bean);
            }
            adapter.notifyDataSetChanged();
            if (getList.size() < 10) {
                mListview.setPullLoadEnable(false);
            }
            return;
        }
        // Page 1 replaces the list outright and binds a new adapter to it, so the adapter wraps
        // the same list object that later pages append to.
        dataList = getList;
        if (adapter != null) {
            adapter = null;
        }
        adapter = new InformationAdaper(getActivity(), dataList, "");
        mListview.setAdapter(adapter);
        if (getList.size() < 10) {
            mListview.setPullLoadEnable(false);
        } else {
            mListview.setPullLoadEnable(true);
        }

    }

}
