/*
 * Lists the insurance notice or clause entries for one insurance id and opens a web page for the
 * tapped entry. onData needs both the "type" and "id" extras and picks the title from type.
 * loadingData then requests the matching list through AsyncCacheHttpForGet, with this activity as
 * listener. onOverResult hands the parsed entries to showList, and onItemClick forwards the tapped
 * entry's id to NoticeWebViewActicity with a type of "clause" or "notice".
 */
package com.telvetra.app.qmotor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.InsuranceNoticeAdapter;
import com.telvetra.app.qmotor.ui.address.Cityinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 投保须知、保险条款界面
 */
public class NoticeAndClauseActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener {

    private InsuranceNoticeAdapter mAdapter;
    private ListView mListView;
    private TextView title;

    /**
     * Any value other than "clause" is treated as a notice, both for the title and path and when
     * forwarding.
     */
    private String type;
    private String insuranceId;

    /**
     * Replaced by showList; onItemClick indexes it by row position.
     */
    private List<Cityinfo> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_notice_clause);
    }

    @Override
    protected void onInit() {
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        title = (TextView) findViewById(R.id.center_title);
    }

    @Override
    protected void onData() {
        type = getIntent().getStringExtra("type");
        insuranceId = getIntent().getStringExtra("id");
        // Missing either extra closes the activity without any request.
        if (type == null || insuranceId == null){
            finish();
        }else {
            if (type.equals("clause")){
                title.setText("保险条款");
            }else {
                title.setText("投保须知");
            }
            loadingData();
        }

    }

    private void loadingData() {
        // The notice list is the default. For example, type "clause" with id 7 switches the path
        // to list_insurance_clause/, with 7 as the id parameter.
        String url = "app/insurance/list_insurance_notice/";
        HashMap<String,Object> params = new HashMap<>();
        params.put("id", insuranceId);
        if (type.equals("clause")) url = "app/insurance/list_insurance_clause/";
        String requestApi = ParamsUtils.buildParams(url, params);
        AsyncCacheHttpForGet.getInstance(this);
        AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
    }

    /**
     * Swaps in the new list and a fresh adapter on every result.
     */
    protected void showList(List<Cityinfo> getData) {
        dataList = getData;
        if (mAdapter != null) {
            mAdapter = null;
        }
        mAdapter = new InsuranceNoticeAdapter(this, dataList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Normalizes the type so the web screen receives exactly "clause" or "notice".
        if (type.equals("clause")) intent.putExtra("type","clause");
        else intent.putExtra("type","notice");
        intent.putExtra("id",dataList.get(position).getId());
        intent.setClass(this, NoticeWebViewActicity.class);
        startActivity(intent);
    }

    public void finish(View view){
        finish();
    }

    @Override
    public void onOverResult(String requestURL, String result) {
        List<Cityinfo> getData = ResponseUtils.getNoticeList(this, result);
        // Only null is filtered out, so an empty list still replaces the current rows.
        if (getData != null){
            showList(getData);
        }
    }
}
