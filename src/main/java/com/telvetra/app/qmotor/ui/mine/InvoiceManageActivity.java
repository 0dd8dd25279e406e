/*
 * Lists the user's invoices page by page and lets them add invoices, view their pictures and
 * delete them. loadingData sends a GET with the token, the page and an empty invoice_id through
 * AsyncCacheHttpForGet; onOverResult parses the answer, and showList either replaces or extends
 * dataList. A broadcast with action "CreateInvoiceOk" reloads from page 1 while the receiver is
 * registered, which runs from onCreate to onDestroy. Long-pressing a row asks for confirmation and
 * then sends a delete request. The row is removed locally when ResponseUtils.isOperationErr
 * returns true for the reply.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.IListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.InvoiceManageAdapter;
import com.telvetra.app.qmotor.modle.get.InvoiceBean;
import com.telvetra.app.qmotor.modle.get.PicBean;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发票管理
 */
public class InvoiceManageActivity extends BaseFragmentActivity implements
        View.OnClickListener, IListView.LoadMoreListener, InvoiceManageAdapter.ClickPicListener,
        AsyncCacheHttpForGet.LoadOverListener, JXListView.IXListViewListener,
        AdapterView.OnItemLongClickListener {
    private JXListView mListview;
    /**
     * Null until the first page arrives. showList assigns it on page 1 and later pages append to
     * it, so a page-1 response must come first.
     */
    private List<InvoiceBean> dataList = null;
    private int page = 1;
    private InvoiceManageAdapter mAdapter;
    /**
     * Reused on each picture tap: it is cleared and refilled, then passed as the image URL list
     * extra.
     */
    private ArrayList<String> bigUrls = new ArrayList<String>();
    private InvoiceReceiver receiver;
    private ImageButton add;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_invoice_manage);
        // The receiver reloads from the first page, where a new invoice shows.
        IntentFilter intentFilter = new IntentFilter();
        receiver = new InvoiceReceiver();
        intentFilter.addAction("CreateInvoiceOk");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onInit() {
        mListview = (JXListView) findViewById(R.id.invoice_list);
        mListview.setXListViewListener(this);
        mListview.setPullRefreshEnable(true);
        mListview.setOnItemLongClickListener(this);

        add = (ImageButton) findViewById(R.id.add);
        add.setOnClickListener(this);
    }

    @Override
    protected void onData() {
        // Requests the first page, since page starts at 1.
        loadingData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                startActivity(EditInvoiceActivity.class);//新增发票
                break;
            default:
                break;
        }
    }

    public void loadingData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", mSpUtil.getToken());
        params.put("page", page);
        // The invoice_id parameter is always sent empty in this list request.
        params.put("invoice_id", "");
        String uriAPI = ParamsUtils.buildParams("app/apply_invoice/my_invoice_list/", params);
        AsyncCacheHttpForGet.getInstance(this);
        AsyncCacheHttpForGet.getCacheHttp(uriAPI, this);
    }

    protected void showList(List<InvoiceBean> getList) {
        // Later pages keep load-more only when full and append to the existing adapter's list.
        if (page != 1) {
            // For example, a batch of exactly 10 keeps load-more on, while 9 turns it off.
            mListview.setPullLoadEnable(getList.size() >= 10);
            for (InvoiceBean bean : getList) {
                dataList.add(bean);
            }
            mAdapter.notifyDataSetChanged();
            return;
        }
        // The first page decides load-more from its size: fewer than 10 items disables it, and 10
        // or more enables it.
        if (getList.size() < 10) {
            mListview.setPullLoadEnable(false);
        } else {
            mListview.setPullLoadEnable(true);
        }
        // The new adapter wraps this same list object, so rows appended to dataList later show up
        // after notifyDataSetChanged.
        dataList = getList;
        if (mAdapter != null) {
            mAdapter = null;
        }
        mAdapter = new InvoiceManageAdapter(this, dataList, this);
        mListview.setAdapter(mAdapter);
    }

    /**
     * Takes a View so it matches a click-handler signature; it just closes the screen.
     */
    public void finish(View view) {
        finish();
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
    public void onClickPicture(int position) {
        // Indexes dataList directly by the position the adapter callback hands over. Builds the
        // big-picture URL list from the item's PicBean entries; nothing opens when the item has no
        // picture list or the list is empty.
        if (dataList.get(position).getPics() != null) {
            if (bigUrls != null) {
                bigUrls.clear();
            }
            for (int i = 0; i < dataList.get(position).getPics().size(); i++) {
                bigUrls.add(((PicBean) dataList.get(position).getPics().get(i)).getBigPic());
            }
            Intent intent = new Intent();
            if (dataList.get(position).getPics().size() > 0) {
                intent.setClass(this, ScanPictureActivity.class);
                intent.putExtra("image_urls", bigUrls);
                // The viewer always starts at the first picture.
                intent.putExtra("image_index", 0);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_zoom_in, 0);
            }
        }
    }

    @Override
    public void onOverResult(String request, String result) {
        // Stops both the refresh and the load-more indicators, whichever one started the request.
        onLoadView();
        List<InvoiceBean> getList = ResponseUtils.getMyInvoiceList(this, result);
        // A null parse result leaves the list and the page counter unchanged.
        if (null != getList) {
            showList(getList);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        SweetAlertDialog mDialog = new SweetAlertDialog(
                InvoiceManageActivity.this, SweetAlertDialog.WARNING_TYPE);
        mDialog.setTitleText("是否要删除条目").setCancelText("取消").setConfirmText("确定")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog mDialog) {
                        mDialog.dismissWithAnimation();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog mDialog) {
                        // On confirm, the dialog becomes a non-cancelable progress dialog while
                        // the delete request runs. It is dismissed when the request answers.
                        mDialog.getProgressHelper().setBarColor(
                                Color.parseColor("#A5DC86"));
                        mDialog.setTitleText("正在删除记录")
                                .showCancelButton(false).setCancelable(false);
                        mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        loadingDelete(position, mDialog);
                    }

                }).show();
        // Returning true consumes the long press, so it is not also handled as a click.
        return true;
    }

    protected void loadingDelete(final int position, final SweetAlertDialog mDialog) {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            HashMap<String, Object> voteMap = new HashMap<String, Object>();
            voteMap.put("token", mSpUtil.getToken());
            // As in the list callbacks, the list position is one above the dataList index, so
            // position 1 deletes dataList item 0.
            voteMap.put("id", dataList.get(position - 1).getId());
            String uriAPI = ParamsUtils.buildParams("app/apply_invoice/del_invoice/", voteMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(uriAPI, new BaseJsonHttpResponseHandler<JSONObject>() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, String rawData, JSONObject errorResponse) {
                    // Every path (failure, success and no network) dismisses the dialog, so it
                    // does not stay in its non-cancelable progress state.
                    mDialog.dismissWithAnimation();
                    ShowToast.showShort(InvoiceManageActivity.this, R.string.net_break);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String result, JSONObject response) {
                    mDialog.dismissWithAnimation();
                    // The row is removed from dataList only when ResponseUtils.isOperationErr
                    // returns true for the raw result; otherwise the list stays as it is.
                    if (ResponseUtils.isOperationErr(InvoiceManageActivity.this,
                            result)) {
                        dataList.remove(position - 1);

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                protected JSONObject parseResponse(String rawJsonData,
                                                   boolean isFailure) throws Throwable {
                    // The parsed response object is always null, so onSuccess works from the raw
                    // result string only.
                    return null;
                }
            });
        } else {
            // Without network nothing is sent; the dialog closes and a toast is shown.
            mDialog.dismissWithAnimation();
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    /**
     * An inner class so that onReceive can call the activity's onRefresh directly.
     */
    private class InvoiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action name as well, even though the filter admits only this action.
            if (intent.getAction().equals("CreateInvoiceOk")) {
                onRefresh();
            }
        }
    }

}
