/*
 * Shows a paged list of FindCommonBean items fetched for the device's current position, with
 * pull-to-refresh and load-more. Lazy loading or a refresh starts the Baidu LocationClient. Its
 * first fix stores latitude and longitude, calls loadingData and stops the client, so each page-1
 * fetch follows a location fix. Responses arrive in onOverResult, which parses them and hands them
 * to showList; page is shared state that onLoadMore and onRefresh change before a request is sent.
 * Tapping a row opens RepairSiteDetailActivity with request code 100, and a true is_cancel result
 * triggers a new refresh.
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseLazyFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.FindCommonAdapter;
import com.telvetra.app.qmotor.modle.get.FindCommonBean;
import com.telvetra.app.qmotor.ui.find.RepairSiteDetailActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FixHelpFragment extends BaseLazyFragment implements JXListView.IXListViewListener,
        AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener
{

    private JXListView mListview;
    /**
     * 1-based page sent with each request. onRefresh resets it to 1, onLoadMore advances it, and
     * onOverResult steps it back when a response can't be parsed.
     */
    private int page = 1;
    private List<FindCommonBean> dataList = new ArrayList<>();
    private FindCommonAdapter mAdapter = null;
    /**
     * Coordinates from the last location fix, written by MyLocationListenner and sent as query
     * parameters; load-more requests reuse them without a new fix.
     */
    public double mLantitude;
    public double mLongtitude;
    private LocationClient mLocationClient;// 定位相关
    private MyLocationListenner myListener = new MyLocationListenner();
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private String tempcoor = "gcj02";
    /**
     * Interval in milliseconds passed to setScanSpan; the listener stops the client after its
     * first fix.
     */
    private int span = 2000;
    /**
     * Makes lazyLoad start location only the first time the fragment becomes visible.
     */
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
        if (!hasLoaded)
        {
            initLocationClient();
            hasLoaded = true;
            showLoading();
        }
    }

    private void initLocationClient()
    {
        // 定位初始化
        mLocationClient = new LocationClient(getActivity());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);// 设置定位模式
        option.setCoorType(tempcoor);// 设置返回的坐标类型
        option.setScanSpan(span);// 设置发起定位请求的间隔时间
        option.setOpenGps(true); // 打开gps
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        Intent intent = new Intent(getActivity(), RepairSiteDetailActivity.class);
        // The list reports one row before the first data item, so position 1 reads dataList index
        // 0.
        intent.putExtra("shop_id", dataList.get(position - 1)
                       .getId());
        intent.putExtra("lantitude", dataList.get(position - 1).getLatitude());
        intent.putExtra("longitude", dataList.get(position - 1).getLongitude());
        intent.putExtra("address", dataList.get(position - 1).getAddress());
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
        if (mLocationClient == null)
        {
            // A refresh before lazyLoad has run creates the client. Otherwise the stopped client
            // is started again, and its next fix loads page 1.
            initLocationClient();
        }
        else
        {
            mLocationClient.start();
        }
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
        params.put("latitude", mLantitude);
        params.put("longitude", mLongtitude);
        params.put("page", page);

        String requestApi = ParamsUtils.buildParams("app/collection/list_care_collection/", params);
        AsyncCacheHttpForGet.getInstance(getActivity());
        AsyncCacheHttpForGet.getCacheHttp(requestApi, FixHelpFragment.this);
    }

    protected void showList(List<FindCommonBean> getList)
    {
        // Pages after the first are appended to the existing list and adapter. Fewer than 10 items
        // is taken as the last page, so load-more is switched off.
        if (page != 1)
        {
            for (FindCommonBean item : getList)
            {
                dataList.add(item);
            }
            mAdapter.notifyDataSetChanged();
            if (getList.size() < 10)
            {
                mListview.setPullLoadEnable(false);
            }

            return;
        }

        // Page 1 replaces the list with the parsed one and binds a new adapter to it, so later
        // appends go into this new list. Load-more is enabled again only when 10 or more items
        // came back.
        dataList = getList;
        if (mAdapter != null)
        {
            mAdapter = null;
        }
        mAdapter = new FindCommonAdapter(getActivity(), dataList, "fix_help");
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
                // Only a detail screen that returns is_cancel true causes a reload; a plain OK
                // result leaves the list as is.
                boolean isCancel = data.getBooleanExtra("is_cancel", false);

                if (isCancel)
                {
                    onRefresh();
                }
            }
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // Stores the fix, requests the current page for it, then stops the client so one fix
            // drives each refresh.
            mLantitude = location.getLatitude();
            mLongtitude = location.getLongitude();

            loadingData();
            mLocationClient.stop();
        }

    }

    @Override
    public void onDestroy()
    {
        if (mLocationClient != null)
            mLocationClient.stop();
        super.onDestroy();

    }

    @Override
    public void onOverResult(String request, String result)
    {
        hideLoading();
        onLoadView();
        // A null list means the response could not be used. For page 3 the counter drops back to
        // 2, so the next load-more asks for page 3 again; page 1 stays as is.
        List<FindCommonBean> getList = ResponseUtils.getFixHelpList(getActivity(), result);
        if (getList != null)
        {
            showList(getList);
        }
        else if (page > 1)
        {
            page--;
        }
    }
}
