/*
 * Shows the legal aid records for the stored token in a pull-to-refresh list, and lets the user
 * delete one by long press. loadingData asks AsyncCacheHttpForGet for the current page, and the
 * result comes back in onOverResult. That method parses the result and passes it to showList,
 * which replaces dataList for page 1 and appends to it otherwise. A row click opens
 * LegalDetailActivity with the record id. A confirmed long press goes through loadingDelete, whose
 * success callback removes the row from dataList. The page counter and dataList are the state that
 * these paths share.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MyLegalHelpAdaper;
import com.telvetra.app.qmotor.modle.get.LegalHelpBean;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The activity is its own refresh, click, long-press and load-over listener, so every list gesture
 * and network result lands in this one object.
 */
public class MyLawHelpActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener, JXListView.IXListViewListener, AdapterView.OnItemLongClickListener {

    private JXListView mListview;
    private MyLegalHelpAdaper mAdapter = null;
    private List<LegalHelpBean> dataList = new ArrayList<LegalHelpBean>();
    /**
     * The page number is 1-based. Refresh sets it to 1, load-more raises it by one, and a later
     * page that yields no list lowers it again, so it always names the page whose result is
     * expected next.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_mine_listview);
    }

    @Override
    protected void onInit() {
        // findViewById needs the layout set in onCreate, so this runs only after setContentView.
        TextView title = (TextView)findViewById(R.id.mine_listview_title);
        title.setText("我的法律援助");
        mListview = (JXListView)findViewById(R.id.mine_listview);
        mListview.setXListViewListener(this);
        // Only pull-to-refresh is switched on here; showList turns load-more on or off after each
        // result.
        mListview.setPullRefreshEnable(true);
        mListview.setOnItemLongClickListener(this);
        mListview.setOnItemClickListener(this);
    }

    private void onLoadView() {
        mListview.stopRefresh();
        mListview.stopLoadMore();
        mListview.setRefreshTime("刚刚");
    }

    @Override
    protected void onData() {
        loadingData();
    }

    private void loadingData() {
        // The request carries the token, the fixed type value aid and the current page number.
        String url = "app/legal/list_my_legal/";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", mSpUtil.getToken());
        params.put("type", "aid");
        params.put("page", page);
        String requestApi = ParamsUtils.buildParams(url, params);
        // getInstance is called with this activity each time before getCacheHttp, and passing this
        // as the listener routes the result to onOverResult.
        AsyncCacheHttpForGet.getInstance(this);
        AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
    }

    protected void showList(List<LegalHelpBean> getList) {
        // page was already set by onRefresh or onLoadMore before the request, so a result counts
        // as a first page only when page is 1. Later pages are appended in arrival order.
        if(page != 1){
            mListview.setPullLoadEnable(getList.size() >= 10);
            for (LegalHelpBean legalHelpBean : getList) {
                dataList.add(legalHelpBean);
            }
            mAdapter.notifyDataSetChanged();
            return;
        }

        // A first page with fewer than ten items is taken as the whole list. For example, 7 items
        // turns load-more off, while 10 keeps it on. Later pages keep it on only while they are
        // full.
        if (getList.size() < 10) {
            mListview.setPullLoadEnable(false);
        } else
            mListview.setPullLoadEnable(true);
        // A first page replaces dataList entirely, dropping any rows loaded before the refresh,
        // and a new adapter is built around it.
        dataList = getList;
        if (mAdapter != null)
            mAdapter = null;

        mAdapter = new MyLegalHelpAdaper(this, dataList);
        mListview.setAdapter(mAdapter);
    }

    @Override
    public void onLoadMore() {
        // The page number moves forward before the request and is moved back in onOverResult if
        // the result yields no list.
        page ++;
        loadingData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadingData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of dataList indices, so position 1 opens dataList index 0.
        LegalHelpBean bean = dataList.get(position - 1);
        Intent intent = new Intent(this ,LegalDetailActivity.class);
        intent.putExtra("law_help_id", bean.getId());
        startActivity(intent);
    }

    public void onBack(View v){
        finish();
    }

    @Override
    public void onOverResult(String request, String result) {
        // The spinners stop before parsing, so a result that yields no list still ends the refresh
        // or load-more.
        onLoadView();
        List<LegalHelpBean> getList = ResponseUtils.getMyLawHelpList(this,result);
        if(getList != null){
            showList(getList);
        } else if (page > 1) {
            page--;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // warning-style confirmation dialog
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
                        // After confirming, the dialog can no longer be cancelled. It is dismissed
                        // from loadingDelete.
                        mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        mDialog.setTitleText("正在删除记录")
                                .showCancelButton(false)
                                .setCancelable(false);
                        // switch the dialog to its progress state
                        mDialog.changeAlertType(5);
                        loadingDelete(position,mDialog);
                    }
                }).show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * Sends the delete for the entry at the long-pressed position. Without a network connection
     * nothing is sent, the dialog is closed and a toast appears.
     */
    protected void loadingDelete(int position,final SweetAlertDialog mDialog) {
        if(NetWorkUtils.isNetworkAvailable(this)){
            String url = "app/legal/delete_legal_aid/";
            HashMap<String, Object> voteMap = new HashMap<String, Object>();
            voteMap.put("token", mSpUtil.getToken());
            // The id is read from dataList when the request is built, using the long-pressed
            // position shifted back by one.
            voteMap.put("id", dataList.get(position - 1).getId());
            String requestApi = ParamsUtils.buildParams(url, voteMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

                @Override
                public void onFailure(int arg0, Header[] arg1, Throwable arg2,
                                      String arg3, JSONObject arg4) {
                    // A failed request closes the progress dialog and shows the same network toast
                    // as the offline branch, and dataList is left untouched.
                    mDialog.dismissWithAnimation();
                    ShowToast.showShort(MyLawHelpActivity.this, R.string.net_break);
                }


                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2,
                                      JSONObject arg3) {
                    // The raw body arg2 is what gets checked, because parseResponse returns null
                    // and arg3 is therefore always null. The dialog is always closed, and only when
                    // isOperationErr returns true is the row removed. The removal uses the same
                    // one-ahead position mapping as clicks.
                    if (ResponseUtils.isOperationErr(MyLawHelpActivity.this,arg2)) {
                        mDialog.dismissWithAnimation();
                        dataList.remove(position -1);
                        if(mAdapter != null){
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mDialog.dismissWithAnimation();
                    }
                }

                @Override
                protected JSONObject parseResponse(String arg0, boolean arg1)
                        throws Throwable {
                    return null;
                }
            });
        }else{
            mDialog.dismissWithAnimation();
            ShowToast.showShort(this, R.string.net_break);
        }
    }
}
