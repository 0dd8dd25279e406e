/*
 * Lists the forum topics posted under the stored token in a pull-to-refresh list, and lets the
 * user delete one by long press. loadingData requests the current page through
 * AsyncCacheHttpForGet, and onOverResult parses the result with ResponseUtils.getMyQuestionList.
 * showLegalHelpList then replaces dataList for page 1 or appends the rows for later pages. A row
 * click opens TopicDetailActivity with the topic id under TopicDetailActivity.TOPIC_ID. A
 * confirmed long press calls loadingDelete, and a successful delete drops that row from dataList.
 * The page counter and dataList are shared by the load, click and delete paths.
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
import com.telvetra.app.qmotor.adapter.MyQuestionAdaper;
import com.telvetra.app.qmotor.modle.get.MyQuestionBean;
import com.telvetra.app.qmotor.ui.home.TopicDetailActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Registering itself for list gestures and load results puts refresh, paging, clicks and deletes
 * in one object that owns page and dataList.
 */
public class MyQuestionActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, AsyncCacheHttpForGet.LoadOverListener, JXListView.IXListViewListener, AdapterView.OnItemLongClickListener {

    private JXListView mListview;
    private MyQuestionAdaper mAdapter;
    private List<MyQuestionBean> dataList = new ArrayList<MyQuestionBean>();
    /**
     * The page number starts at 1. onRefresh resets it and onLoadMore raises it before each
     * request, and onOverResult lowers it when a later page yields no list.
     */
    private int page = 1;
    /**
     * title is kept as a field but is only set once, in onInit.
     */
    private TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_mine_listview);
    }

    @Override
    protected void onInit() {
        // These lookups depend on the layout from onCreate, so they must come after
        // setContentView.
        title = (TextView)findViewById(R.id.mine_listview_title);
        title.setText(R.string.my_question_title);
        mListview = (JXListView)findViewById(R.id.mine_listview);
        mListview.setXListViewListener(this);
        // Load-more is not enabled here; showLegalHelpList decides it after each result from the
        // page size.
        mListview.setPullRefreshEnable(true);
        mListview.setOnItemClickListener(this);
        mListview.setOnItemLongClickListener(this);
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
        String url = "app/forum/list_my_topics/";
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only the token and page are sent, so the page field must hold the wanted page before
        // this runs.
        params.put("token", mSpUtil.getToken());
        params.put("page", page);
        String requestApi = ParamsUtils.buildParams(url, params);
        // The instance is obtained with this activity before every request, and the result is
        // delivered to onOverResult through the listener argument.
        AsyncCacheHttpForGet.getInstance(this);
        AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
    }

    protected void showLegalHelpList(List<MyQuestionBean> getList) {
        // A result is treated as the first page only while page is 1; any other page is appended
        // to the rows already shown.
        if(page != 1){
            mListview.setPullLoadEnable(getList.size() >= 10);
            for (MyQuestionBean legalHelpBean : getList) {
                dataList.add(legalHelpBean);
            }
            mAdapter.notifyDataSetChanged();
            return;
        }

        // A first page with fewer than ten items is treated as the whole list. For example, 4
        // items turns load-more off, while 10 keeps it on. Later pages keep it on only while they
        // are full.
        if (getList.size() < 10) {
            mListview.setPullLoadEnable(false);
        } else
            mListview.setPullLoadEnable(true);
        // On a first page the returned list becomes dataList, so rows from before the refresh are
        // discarded, and a fresh adapter wraps it.
        dataList = getList;
        if (mAdapter != null)
            mAdapter = null;

        mAdapter = new MyQuestionAdaper(this, dataList);
        mListview.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The list position is one ahead of the dataList index, so position 1 opens the topic at
        // index 0.
        intent.putExtra(TopicDetailActivity.TOPIC_ID, dataList.get(position - 1).getId());
        intent.setClass(this, TopicDetailActivity.class);
        startActivity(intent);
    }

    public void onBack(View v){
        finish();
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request and is moved back in onOverResult if the result
        // yields no list.
        page ++;
        loadingData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadingData();
    }

    @Override
    public void onOverResult(String request, String result) {
        // Spinners are stopped first, so a response that cannot be turned into a list still ends
        // the pull gesture.
        onLoadView();
        List<MyQuestionBean> getList = ResponseUtils.getMyQuestionList(this,result);
        if(getList != null){
            showLegalHelpList(getList);
        } else if (page > 1) {
            // For example, a failed page 4 puts page back to 3, so the next load-more requests
            // page 4 again. A failed first page leaves page at 1.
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
                        // Once confirmed, the dialog loses its cancel button and cannot be
                        // cancelled. Only loadingDelete dismisses it.
                        mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        mDialog.setTitleText("正在删除记录")
                                .showCancelButton(false)
                                .setCancelable(false);
                        // switch the dialog to its progress state
                        mDialog.changeAlertType(5);
                        loadingDelete(position,mDialog);
                    }
                }).show();
        // Returning true consumes the long press, so the row's click handler does not run as well.
        return true;
    }

    /**
     * Deletes the topic at the long-pressed position. If no network is available the request is
     * not sent, the dialog is closed and a toast is shown.
     */
    protected void loadingDelete(int position,final SweetAlertDialog mDialog) {
        if(NetWorkUtils.isNetworkAvailable(this)){
            String url = "app/forum/delete_my_topics/";
            HashMap<String, Object> voteMap = new HashMap<String, Object>();
            voteMap.put("token", mSpUtil.getToken());
            // The topic id is taken from dataList at request time, one index below the
            // long-pressed position.
            voteMap.put("id", dataList.get(position - 1).getId());
            String requestApi = ParamsUtils.buildParams(url, voteMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int arg0, Header[] arg1, Throwable arg2,
                                      String arg3, JSONObject arg4) {
                    // On a failed request the progress dialog closes and the network toast
                    // appears, with dataList left as it was.
                    mDialog.dismissWithAnimation();
                    ShowToast.showShort(MyQuestionActivity.this, R.string.net_break);
                }


                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2,
                                      JSONObject arg3) {
                    // The raw body arg2 is checked, because parseResponse returns null and leaves
                    // arg3 always null. The dialog always closes, and the row is removed only when
                    // isOperationErr returns true. The index maps back one step, as it does for
                    // clicks.
                    if (ResponseUtils.isOperationErr(MyQuestionActivity.this,arg2)) {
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
            ShowToast.showShort(this,R.string.net_break);
        }
    }
}
