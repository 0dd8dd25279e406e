/*
 * Builds the profile tab: a pull-to-zoom scroll view with a header showing avatar, nickname and
 * car, and a content list of rows that open order, collection, message, map, legal help, feedback
 * and settings screens. InitData fills the header from the stored token and user info, both when
 * the views are built and whenever a modify_user_infos broadcast arrives. Settings opens for
 * everyone; every other row first checks the login token and shows a login dialog without one. The
 * three order rows share one screen and differ only in the OrderType extra.
 */
package com.telvetra.app.qmotor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.ui.MineMessageActivity;
import com.telvetra.app.qmotor.ui.mine.BMapOfflineActivity;
import com.telvetra.app.qmotor.ui.mine.CustomerActivity;
import com.telvetra.app.qmotor.ui.mine.MyCollectionActivity;
import com.telvetra.app.qmotor.ui.mine.MyLawHelpActivity;
import com.telvetra.app.qmotor.ui.mine.MyQuestionActivity;
import com.telvetra.app.qmotor.ui.mine.SettingActivity;
import com.telvetra.app.qmotor.ui.mine.TransportAndSecurityActivity;
import com.telvetra.app.qmotor.ui.shop.MyOrderListActivity;
import com.telvetra.app.widget.pulltozoomview.PullToZoomScrollViewEx;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

/**
 * 个人资料
 */
public class TabMine extends BaseFragment implements View.OnClickListener {
    /**
     * Hosts three separately inflated views: a header, a zoom image area and the scrolling
     * content.
     */
    private PullToZoomScrollViewEx scrollView;//下拉缩放控件


    private CircularImage avatar;     //头像
    private TextView name;      //用户名
    private TextView desc;      //所骑车型

    private LinearLayout mineAvatar;        //修改个人资料
    private RelativeLayout minePay;         //待付款
    private RelativeLayout mineOrder;       //订单
    private RelativeLayout mineGoods;       //物流
    private RelativeLayout mineSecurity;    //运输与保险
    private RelativeLayout mineCollection;  //我的收藏
    private RelativeLayout mineMessage;     //消息中心
    private RelativeLayout mineLoadMap;     //下载地图
    private RelativeLayout mineLaw;         //法律救助
    private RelativeLayout mineQuestion;    //问题反馈
    private RelativeLayout mineSetting;     //设置

    /**
     * Reloaded on every InitData call, so it reflects the stored user as of the last refresh.
     */
    private UserInfo userinfo = null;  //用户信息
    /**
     * Also the action TabHomeNew listens for, so one broadcast updates both tabs.
     */
    public static final String BroadAction = "modify_user_infos";
    private ModifyUserInfoReceiver receiver = null;


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //主要布局
        View rootView = inflater.inflate(R.layout.view_pull_to_zoom_copy, null);
        // Head views must be bound before content views, because InitContentView ends by calling
        // InitData, which writes to the header's avatar, name and car text.
        scrollView = (PullToZoomScrollViewEx) rootView.findViewById(R.id.pullToZoomListViewEx);

        //将数据添加到ScrollViewEx中
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_tab_mine, null, false);
        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.zoom_tab_mine, null, false);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab_mine, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        //初始化头部视图
        InitHeadView(headView);
        //初始化内容视图
        InitContentView(contentView);

        //设置拉动的可视大小
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Header height is set to 9/16 of the screen width, a 16:9 box; a 1080 px wide screen
        // gives 9 * 67.5 = 607.5, truncated to 607 px.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
        scrollView.setHeaderLayoutParams(localObject);

        //广播接收者
        IntentFilter intentFilter = new IntentFilter();
        // Unregistering any earlier receiver first keeps just one registered when the view is
        // rebuilt on the same fragment; onDestroy removes the last one.
        if (receiver != null) getActivity().unregisterReceiver(receiver);
        receiver = new ModifyUserInfoReceiver();
        intentFilter.addAction(BroadAction);
        getActivity().registerReceiver(receiver, intentFilter);
        return rootView;
    }

    /**
     * 初始化头部视图
     *
     * @param view 头部视图
     */
    private void InitHeadView(View view) {
        avatar = (CircularImage) view.findViewById(R.id.mine_avatar);//头像
        name = (TextView) view.findViewById(R.id.mine_name_tv);//姓名
        desc = (TextView) view.findViewById(R.id.mine_desc_tv);//车型
        mineAvatar = (LinearLayout) view.findViewById(R.id.mine_avatar_ll);//修改个人资料
        mineAvatar.setOnClickListener(this);
    }

    /**
     * 初始化内容视图
     *
     * @param view 内容视图
     */
    private void InitContentView(View view) {
        minePay = (RelativeLayout) view.findViewById(R.id.mine_pay_ll);//待付款
        mineOrder = (RelativeLayout) view.findViewById(R.id.mine_order_ll);//订单
        mineGoods = (RelativeLayout) view.findViewById(R.id.mine_goods_ll);//物流
        mineSecurity = (RelativeLayout) view.findViewById(R.id.mine_security_rl);//运输与保险
        mineCollection = (RelativeLayout) view.findViewById(R.id.mine_collection_rl);//我的收藏
        mineMessage = (RelativeLayout) view.findViewById(R.id.mine_message_rl);//我的消息
        mineLoadMap = (RelativeLayout) view.findViewById(R.id.mine_load_map_rl);//下载地图

        mineLaw = (RelativeLayout) view.findViewById(R.id.mine_law_rl);//法律救助
        mineQuestion = (RelativeLayout) view.findViewById(R.id.mine_question_rl);//问题反馈
        mineSetting = (RelativeLayout) view.findViewById(R.id.mine_setting_rl);//设置
        //按钮监听
        minePay.setOnClickListener(this);
        mineOrder.setOnClickListener(this);
        mineGoods.setOnClickListener(this);
        mineSecurity.setOnClickListener(this);
        mineCollection.setOnClickListener(this);
        mineMessage.setOnClickListener(this);
        mineLoadMap.setOnClickListener(this);

        mineLaw.setOnClickListener(this);
        mineQuestion.setOnClickListener(this);
        mineSetting.setOnClickListener(this);

        // Called last so every header and content view is bound before data is written.
        InitData();
    }

    /**
     * 初始化头部,内容视图的数据
     */
    private void InitData() {
        //若未登录,则用户名为未登录,描述为空
        if (TextUtils.isEmpty(mSpUtil.getToken())) {
            // Without a token the header is reset to the logged-out text, yet the stored user info
            // below is still applied and can replace the name.
            name.setText("未登录");
            desc.setText("");
        }

        //若存在用户信息,则显示头像,名字,车型
        userinfo = CustomerUtil.getUserInfo(getActivity());
        // Each field is set only when its value is non-empty, so a missing avatar, nickname or car
        // id leaves whatever was shown before.
        if (userinfo != null) {
            if (!TextUtils.isEmpty(userinfo.getHeadicon()))
                GlideAvatarUtils.setAvatar(getActivity(), userinfo.getHeadicon(), avatar);

            if (!TextUtils.isEmpty(userinfo.getNickname()))
                name.setText(userinfo.getNickname());

            if (!TextUtils.isEmpty(userinfo.getMotoId())) {
                // Brand and model are joined with no separator between them.
                String string = "所骑车型:" + userinfo.getMotoBrand() + userinfo.getMotoName() + "款";
                desc.setText(string);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Settings is the only row reachable without a login token.
        if (v.getId() == R.id.mine_setting_rl) {
            intent.setClass(mActivity, SettingActivity.class);
            startActivity(intent);
        } else {
            //若验证失败,去登录
            if (TextUtils.isEmpty(mSpUtil.getToken())) {
                gotoLogin();
            } else {//若验证通过
                switch (v.getId()) {
                    case R.id.mine_avatar_ll:
                        intent.setClass(mActivity, CustomerActivity.class);
                        startActivity(intent);
                        break;

                    // The pending-payment row asks the order list for NEW orders, the logistics
                    // row for PAY orders, and the order row for ALL.
                    case R.id.mine_pay_ll:
                        intent.putExtra("OrderType", "NEW");
                        intent.setClass(mActivity, MyOrderListActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.mine_goods_ll:
                        intent.putExtra("OrderType", "PAY");
                        intent.setClass(mActivity, MyOrderListActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.mine_order_ll:
                        intent.putExtra("OrderType", "ALL");
                        intent.setClass(mActivity, MyOrderListActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.mine_security_rl://运输与保险
                        intent.setClass(mActivity, TransportAndSecurityActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.mine_collection_rl://我的收藏
                        intent.setClass(mActivity, MyCollectionActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.mine_message_rl://我的消息
                        intent.setClass(mActivity, MineMessageActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.mine_load_map_rl:
                        intent.setClass(mActivity, BMapOfflineActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.mine_law_rl://法律救助
                        intent.setClass(mActivity, MyLawHelpActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.mine_question_rl://问题反馈
                        intent.setClass(mActivity, MyQuestionActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * 跳转到登录页面
     */
    private void gotoLogin() {
        // Cancel only closes the dialog; confirm opens the login screen before closing it.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("您还未登陆,请先去登录")
                .setCancelText("取消").setConfirmText("登录").showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog mDialog) {
                        mDialog.dismissWithAnimation();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog mDialog) {
                AppUtils.goToLogin(getActivity());
                mDialog.dismissWithAnimation();
            }
        }).show();
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered by the latest onCreateView.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 接收修改用户信息的广播
     */
    private class ModifyUserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes the header in place with the current token and stored user info.
            if (intent.getAction().equals(BroadAction))
                InitData();
        }
    }

}
