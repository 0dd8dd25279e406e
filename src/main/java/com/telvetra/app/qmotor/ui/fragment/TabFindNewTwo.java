/*
 * Shows a paged, pull-to-refresh list of public trip notes, with a sliding arc menu that opens
 * service screens. loadingData sends a GET with the token and page to AsyncCacheHttpForGet, and
 * the reply comes back through onOverResult, which either renders it with showList or steps the
 * page counter back. The page field is shared by onRefresh, onLoadMore and showList: page 1
 * replaces the list and adapter, and later pages append to them. A broadcast with action
 * CREATE_DIARY_CODE triggers a refresh; its receiver is registered in onCreate and unregistered in
 * onDestroy, so those two calls must stay paired. A long press confirms and sends a delete
 * request, and the arc menu opens a screen only on a repeated click on the same item.
 */
package com.telvetra.app.qmotor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.SlidingArcView;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.DiaryAdapter;
import com.telvetra.app.qmotor.modle.get.DiaryBean;
import com.telvetra.app.qmotor.ui.find.CarRentActivity;
import com.telvetra.app.qmotor.ui.find.ClubSearchActivity;
import com.telvetra.app.qmotor.ui.find.FixHelpActivity;
import com.telvetra.app.qmotor.ui.home.Security;
import com.telvetra.app.qmotor.ui.home.TransportSearchActivity;
import com.telvetra.app.qmotor.ui.manage.CreateDiaryActivity;
import com.telvetra.app.qmotor.ui.manage.DiaryDetailActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TabFindNewTwo extends BaseFragment implements  View.OnClickListener,
        JXListView.IXListViewListener, AdapterView.OnItemClickListener,
        AsyncCacheHttpForGet.LoadOverListener,AdapterView.OnItemLongClickListener,SlidingArcView.ArcViewItemClickListener
        , SlidingArcView.ArcViewScrollListener
{
    /**
     * Action both registered in onCreate and checked in DiaryReceiver; a sender must broadcast
     * exactly this string for the list to reload.
     */
    public static final String CREATE_DIARY_CODE = "has_create_news" ;
    private ImageButton creatButton ;
    private JXListView mListview;
    private List<DiaryBean> dataList = null;
    private DiaryAdapter mAdapter = null ;
    /**
     * Incremented before a load-more request and stepped back in onOverResult when that page's
     * reply cannot be parsed, so it names the last page actually shown.
     */
    private int page = 1 ;//加载时分页变量
    private TextView selectText ; //选中的文字提示
    /**
     * Read only by resetImageView, which picks the target screen by comparing this label.
     */
    private String text = "车辆租赁" ;
    private DiaryReceiver receiver; //广播接收者
    /**
     * Indexed by the arc view's item index; jumpPages uses the same 0..4 order, so reordering this
     * array also changes which label leads to which screen.
     */
    private String[] titles = {"俱乐部" ,"维修救援" ,"车辆租赁" ,"保险" ,"运输"} ;
    /**
     * Starts at 2, matching titles[2]; onClick compares against it to detect a second click on the
     * same item.
     */
    private int currentPos = 2;
    private SlidingArcView slidingView ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter() ;
        receiver = new DiaryReceiver() ;
        intentFilter.addAction(CREATE_DIARY_CODE) ;
        // Registered on the host activity, so onDestroy must unregister from that same activity.
        getActivity().registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.fragment_tab_find_new3, null);
        creatButton = (ImageButton) rootView.findViewById(R.id.find_write_button);
        creatButton.setOnClickListener(this);
        mListview = (JXListView) rootView.findViewById(R.id.find_jXListView);
        mListview.setXListViewListener(this);
        mListview.setPullRefreshEnable(true);
        mListview.setOnItemClickListener(this);
        mListview.setOnItemLongClickListener(this);
        selectText = (TextView) rootView.findViewById(R.id.find_block_name);
        slidingView = (SlidingArcView) rootView.findViewById(R.id.arc_view) ;
        slidingView.setArcViewItemClickListener(this);
        slidingView.setArcViewScrollListener(this);
        // The first load runs at view creation with the current page, which is 1 on a fresh
        // fragment.
        loadingData();
        return rootView;
    }


    /**
     * Sets the label, then starts the activity whose label equals text; unlike jumpPages it checks
     * no login, and a text matching none of the five labels only updates the label.
     */
    private void resetImageView() {
        selectText.setText(text);
        Intent intent = new Intent();
        if (text.equals("俱乐部")) {
            intent.setClass(getActivity(), ClubSearchActivity.class);
            startActivity(intent);
        } else if (text.equals("维修救援")) {
            intent.setClass(getActivity(), FixHelpActivity.class);
            startActivity(intent);
        } else if (text.equals("车辆租赁")) {
            intent.setClass(getActivity(), CarRentActivity.class);
            startActivity(intent);
        } else if (text.equals("保险")) {
            intent.setClass(getActivity(), Security.class);
            startActivity(intent);
        } else if (text.equals("运输")) {
            intent.setClass(getActivity(), TransportSearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_write_button: //写日记
                // A null or empty token is treated as logged out.
                if (TextUtils.isEmpty(mSpUtil.getToken())) {
                    gotoLogin();//前往登陆
                } else {
                    Intent intent = new Intent(getActivity(), CreateDiaryActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1 ; //刷新为第一页
        loadingData();
    }

    @Override
    public void onLoadMore() {
        // If this page fails to parse, onOverResult steps back, so the next load-more asks for the
        // same page again: page 2 becomes 3, fails, and returns to 2.
        page = page + 1; //页数自增
        loadingData();
    }

    /**
     * Ends both the refresh and load-more animations whichever one started the request.
     */
    private void onLoadView(){
        mListview.stopRefresh();
        mListview.stopLoadMore();
        mListview.setRefreshTime("刚刚");
    }

    public void loadingData() {
        HashMap<String, Object> params = new HashMap<String, Object>() ;
        params.put("token", mSpUtil.getToken());
        params.put("page", page);
        String requestApi = ParamsUtils.buildParams("app/trip/list_public_trip_note/" , params) ;
        AsyncCacheHttpForGet.getInstance(getActivity()) ;
        // The reply arrives asynchronously in onOverResult through the LoadOverListener interface
        // this fragment implements.
        AsyncCacheHttpForGet.getCacheHttp(requestApi ,this );
    }

    /**显示列表数据*/
    protected void showList(List<DiaryBean> getList) {
        onLoadView(); //隐藏加载动画
        // Appending relies on dataList and mAdapter set by an earlier page-1 load.
        if (page != 1) { //大于第一页，添加List
            // Load-more stays on only while pages keep returning at least 10 rows: 10 keeps it on,
            // 4 turns it off.
            mListview.setPullLoadEnable(getList.size() >= 10);
            for (DiaryBean item : getList) {
                dataList.add(item);
            }
            mAdapter.notifyDataSetChanged();
        } else { //否则第一页加载，直接加载List
            // A first page under 10 rows is taken as the whole list. For example, 7 rows turns
            // pull-to-load off; 10 rows keeps it on. Later pages do the same by their own size.
            if (getList.size() < 10) {
                mListview.setPullLoadEnable(false);
            } else {
                mListview.setPullLoadEnable(true);
            }
            // dataList becomes the parsed list itself, which the new adapter also receives, so
            // later appends and removals show up in the adapter after notifyDataSetChanged.
            dataList = getList;
            if (mAdapter != null) {
                mAdapter = null;
            }
            mAdapter = new DiaryAdapter(getActivity(), dataList);
            mListview.setAdapter(mAdapter);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Confirming turns this dialog into a progress dialog and starts the delete; cancelling
        // only dismisses it.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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
                    public void onClick(final SweetAlertDialog mDialog) {
                        mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        mDialog.setTitleText("正在删除记录")
                                .showCancelButton(false)
                                .setCancelable(false);
                        // Cancel is hidden and the dialog is made non-cancelable first, so it
                        // stays up until loadingDelete dismisses it on success, failure or no
                        // network.
                        mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                        // The raw list position is passed on; loadingDelete subtracts one before
                        // indexing dataList.
                        loadingDelete(position, mDialog);
                    }
                }).show();

        // Returning true consumes the long press, so onItemClick is not fired for the same
        // gesture.
        return true;
    }

    protected void loadingDelete(final int position ,final SweetAlertDialog mDialog){
        // Without a network no request is sent; the dialog closes and a toast is shown.
        if(NetWorkUtils.isNetworkAvailable(getActivity())) {
            HashMap<String ,Object> params = new HashMap<String, Object>() ;
            params.put("token" ,mSpUtil.getToken());
            // List positions are offset by one from dataList, as in onItemClick: position 1 maps
            // to index 0.
            params.put("id" ,dataList.get(position-1).getId());
            String requestApi = ParamsUtils.buildParams("app/trip/delete_trip_note/", params);
            AsyncHttpUtils.getInstance(getActivity());
            AsyncHttpUtils.get(requestApi ,new BaseJsonHttpResponseHandler<JSONObject>() {

                @Override
                protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    // Returning null means the response argument in both callbacks is null;
                    // onSuccess works only from the raw result string.
                    return null;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse) {
                    // A transport failure closes the dialog and shows the same toast as having no
                    // network.
                    mDialog.dismissWithAnimation();
                    ShowToast.showShort(getActivity() ,R.string.net_break);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
                    // The row is removed only when isOperationErr returns true for the raw body.
                    mDialog.dismissWithAnimation();
                    if(ResponseUtils.isOperationErr(getActivity() , result)){
                            dataList.remove(position - 1);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                   }
                }
            });
        }else{
            mDialog.dismissWithAnimation();
            ShowToast.showShort(getActivity() ,R.string.net_break);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), DiaryDetailActivity.class);
        // Uses the same one-off offset as loadingDelete: tapping position 3 opens dataList.get(2).
        intent.putExtra("diary_datas_bean" ,dataList.get(position-1));
        startActivity(intent);
    }

    @Override
    public void onOverResult(String request, String result) {
        // A null result means the reply could not be used; the list shown is then left unchanged.
        List<DiaryBean> getList = ResponseUtils.getMyDiaryList(getActivity(), result, false);
        if (getList != null) {
            showList(getList);
        } else {
            onLoadView();
            // Only load-more pages are rolled back; a failed refresh stays on page 1.
            if (page > 1) {
                page = page - 1;
            }
        }
    }

    /**
     * Called while scrolling: it updates the label and currentPos without navigating, so a click
     * on the item scrolled to opens its screen at once.
     */
    @Override
    public void onSelect(View v, int index) {
        selectText.setText(titles[index]);
        currentPos = index ;
    }

    /**
     * The first click on a new item only selects it, the second opens it: with currentPos 2,
     * clicking 0 sets currentPos to 0, and clicking 0 again calls jumpPages(0).
     */
    @Override
    public void onClick(View v, int index) {
        selectText.setText(titles[index]);
        if(currentPos == index){ //连续两次点击同一项时
            jumpPages(index);
        }else{
              currentPos = index ;
        }
    }

    /**
     * Indices 0, 3 and 4 need a token and show the login prompt otherwise; 1 and 2 open directly;
     * any other index does nothing.
     */
    private void jumpPages(int index){
        Intent intent = new Intent();
        if(index == 0){//俱乐部
            if (TextUtils.isEmpty(mSpUtil.getToken())) {
                gotoLogin();//前往登陆
            } else {
                intent.setClass(getActivity(), ClubSearchActivity.class);
                startActivity(intent);
            }
        }else if(index == 1){//维修救援
            intent.setClass(getActivity(), FixHelpActivity.class);
            startActivity(intent);
        }else if(index == 2){//车辆租赁
            intent.setClass(getActivity(), CarRentActivity.class);
            startActivity(intent);
        }else if(index == 3){//保险
            if (TextUtils.isEmpty(mSpUtil.getToken())) {
                gotoLogin();//前往登陆
            } else {
                intent.setClass(getActivity(), Security.class);
                startActivity(intent);
            }
        }else if(index == 4){//运输
            if (TextUtils.isEmpty(mSpUtil.getToken())) {
                gotoLogin();//前往登陆
            } else {
                intent.setClass(getActivity(), TransportSearchActivity.class);
                startActivity(intent);
            }
        }
    }

    /**前往登陆界面*/
    private void gotoLogin(){
        // Confirm calls AppUtils.goToLogin before dismissing; cancel only dismisses.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText("您还未登陆,请先去登录")
                .setCancelText("取消")
                .setConfirmText("登录")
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
                        AppUtils.goToLogin(getActivity());
                        mDialog.dismissWithAnimation();
                    }
                })
                .show() ;
    }

    /**
     * Inner class, so it can call onRefresh, which resets page to 1 before reloading.
     */
    private class DiaryReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
           if(intent.getAction().equals(CREATE_DIARY_CODE)){
                onRefresh();
           }
        }
    }
}
