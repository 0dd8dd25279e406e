/*
 * Shows the user's collected goods as a paged list with pull-to-refresh and load-more, with
 * network state checked once in onCreate. With a network, the first lazyLoad shows the loading
 * indicator and calls loadingData. Without one, onCreateView sends the request immediately and
 * lazyLoad never does. Responses come back through onOverResult into showMarketList. Tapping an
 * item opens GoodsDetailActivity with request code 100, whose RESULT_OK reloads page 1.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseLazyFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MarketAdapter;
import com.telvetra.app.qmotor.shop.data.SuperMarketList;
import com.telvetra.app.qmotor.ui.shop.GoodsDetailActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsFragment extends BaseLazyFragment implements JXListView.IXListViewListener,
        AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener
{

    private JXListView mListview;
    private int page = 1;
    private List<SuperMarketList> marketList = new ArrayList<>();
    private MarketAdapter mAdapter = null;
    private boolean hasLoaded = false;
    /**
     * Network availability sampled once in onCreate. It decides whether loading starts in
     * onCreateView or in lazyLoad, and nothing updates it afterwards.
     */
    private boolean isAvailable = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (NetWorkUtils.isNetworkAvailable(getActivity()))
        {
            isAvailable = true;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_collection, null);

        mListview = (JXListView) view.findViewById(R.id.my_collection_listview);
        mListview.setXListViewListener(this);
        mListview.setPullRefreshEnable(true);
        mListview.setOnItemClickListener(this);

        // Without a network at creation, the request goes out as soon as the view exists, with no
        // loading indicator shown.
        if (!isAvailable)
        {
            loadingData();
        }

        return view;
    }

    @Override
    protected void lazyLoad()
    {
        // Both checks are needed: hasLoaded limits this to one call, and isAvailable leaves the
        // offline case to onCreateView.
        if (!hasLoaded && isAvailable)
        {
            loadingData();
            hasLoaded = true;
            showLoading();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        Intent intent = new Intent();

        intent.setClass(getActivity(), GoodsDetailActivity.class);
        // Position is offset by one from marketList, so position 1 reads index 0.
        intent.putExtra("GoodsId", marketList.get(position - 1).getMarketId());
        startActivityForResult(intent, 100);

    }

    @Override
    public void onLoadMore()
    {
        page++;
        loadingData();
    }

    @Override
    public void onRefresh()
    {
        // A refresh always restarts from the first page; showMarketList then replaces the list
        // instead of appending.
        page = 1;
        loadingData();
    }

    private void onLoadView()
    {
        mListview.stopRefresh();
        mListview.stopLoadMore();
        mListview.setRefreshTime("刚刚");
    }

    private void loadingData()
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", mSpUtil.getToken());
        params.put("page", page);

        String requestApi = ParamsUtils.buildParams("app/collection/list_goods_collection/", params);
        AsyncCacheHttpForGet.getInstance(getActivity());
        AsyncCacheHttpForGet.getCacheHttp(requestApi, GoodsFragment.this);
    }

    private void showMarketList(List<SuperMarketList> getList)
    {
        // Later pages are appended and the adapter notified. Fewer than 10 items means the last
        // page, so load-more is disabled.
        if (page != 1)
        {
            for (SuperMarketList item : getList)
            {
                marketList.add(item);
            }
            mAdapter.notifyDataSetChanged();
            if (getList.size() < 10)
            {
                mListview.setPullLoadEnable(false);
            }
            return;
        }
        // The old list is cleared before being replaced with the parsed one, and a new adapter is
        // bound. Load-more is re-enabled only for 10 or more items.
        marketList.clear();
        marketList = getList;
        if (mAdapter != null)
        {
            mAdapter = null;
        }
        mAdapter = new MarketAdapter(getActivity(), marketList);
        mListview.setAdapter(mAdapter);
        if (getList.size() < 10)
        {
            mListview.setPullLoadEnable(false);
        }
        else
        {
            mListview.setPullLoadEnable(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100)
        {
            if (Activity.RESULT_OK == resultCode && data != null)
            {
                onRefresh();
            }
        }
    }

    @Override
    public void onOverResult(String request, String result)
    {
        hideLoading();
        onLoadView();
        // A null result leaves the list untouched. Past page 1 the counter is stepped back so the
        // next load-more retries that page; for example, a failed page 4 leaves page at 3.
        List<SuperMarketList> getList = ResponseUtils.getSupperMarketList(getActivity(), result);
        if (getList != null)
        {
            showMarketList(getList);
        }
        else if (page > 1)
        {
            page--;
        }
    }
}
