/*
 * Shows the user's collected forum topics as a paged list with pull-to-refresh and load-more. The
 * first lazyLoad, onRefresh and onLoadMore each set page and call loadingData. That request is
 * answered in onOverResult and rendered by showForumView. Tapping a topic opens
 * TopicDetailActivity with request code 100, and any RESULT_OK with data reloads page 1.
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
import com.telvetra.app.qmotor.adapter.ForumTopicAdapter;
import com.telvetra.app.qmotor.modle.get.ForumTopicItem;
import com.telvetra.app.qmotor.ui.home.TopicDetailActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForumFragment extends BaseLazyFragment implements JXListView.IXListViewListener,
        AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener
{

    private JXListView mListview;
    /**
     * 1-based page for the next request; onOverResult steps it back if the response yields no
     * list.
     */
    private int page = 1;
    private List<ForumTopicItem> datalist = new ArrayList<>();
    private ForumTopicAdapter adapter = null;
    private boolean hasLoaded = false;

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

        return view;
    }

    @Override
    protected void lazyLoad()
    {
        // Loads only the first time the fragment becomes visible; later visits keep the current
        // list.
        if (!hasLoaded)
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
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        // Row positions are offset by one from datalist, so position 1 reads index 0.
        intent.putExtra(TopicDetailActivity.TOPIC_ID, datalist.get(position - 1)
                                                              .getTopicId());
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
        page = 1;
        loadingData();
    }

    private void onLoadView()
    {
        mListview.stopRefresh();
        mListview.stopLoadMore();
        // Ends both the refresh and load-more indicators, whichever one started the request, and
        // stamps the refresh time.
        mListview.setRefreshTime("刚刚");
    }

    private void loadingData()
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", mSpUtil.getToken());
        params.put("page", page);

        String requestApi = ParamsUtils.buildParams("app/collection/list_forum_collection/", params);
        AsyncCacheHttpForGet.getInstance(getActivity());
        AsyncCacheHttpForGet.getCacheHttp(requestApi, ForumFragment.this);
    }

    protected void showForumView(List<ForumTopicItem> getlist)
    {
        // Later pages are appended in place; a page with fewer than 10 items turns load-more off.
        if (page != 1)
        {
            for (ForumTopicItem item : getlist)
            {
                datalist.add(item);
            }
            adapter.notifyDataSetChanged();
            if (getlist.size() < 10)
            {
                mListview.setPullLoadEnable(false);
            }
            return;
        }

        // Page 1 takes the parsed list itself as datalist and builds a new adapter over it.
        // Load-more is on only when 10 or more items arrived.
        datalist = getlist;
        if (adapter != null)
        {
            adapter = null;
        }
        adapter = new ForumTopicAdapter(getActivity(), datalist);
        mListview.setAdapter(adapter);
        if (getlist.size() < 10)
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
                // Any OK result from the detail screen with data reloads from page 1.
                onRefresh();
            }
        }
    }

    @Override
    public void onOverResult(String request, String result)
    {
        hideLoading();
        onLoadView();
        List<ForumTopicItem> getlist = ResponseUtils.getForumTopicList(getActivity(), result);
        // When parsing fails on page 2 or later, page goes back by one so a retry requests the
        // same page; page 1 is not changed.
        if (getlist != null)
        {
            showForumView(getlist);
        }
        else if (page > 1)
        {
            page--;
        }
    }
}
