/*
 * Builds the home tab: a top banner of offline activities, a five-button circular menu with a
 * rotating pointer, a go button and a popup of recommended information. Both lists load through
 * the cached GET helper, whose callback onOverResult tells the two responses apart by request
 * string, fills the banner or creates the popup window, and sets hasPrepared once the banner has
 * data. A menu click rotates the pointer from the last selected slot, and only when that rotation
 * ends does goOtherView open the matching screen, asking for login first where a token is needed.
 * A broadcast receiver and the set-default result both refresh the stored userInfo that the go
 * button checks.
 */
package com.telvetra.app.qmotor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flyco.banner.anim.select.RotateEnter;
import com.flyco.banner.anim.unselect.NoAnimExist;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.flyco.widget.BannerItem;
import com.flyco.widget.SimpleImageBanner;
import com.telvetra.app.im.ui.GroupsActivity;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.CircleLayout;
import com.telvetra.app.project.widget.CircleLayoutImage;
import com.telvetra.app.project.widget.HomeInfosWindow;
import com.telvetra.app.qmotor.BaseFragment;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.HomeActOrTraining;
import com.telvetra.app.qmotor.modle.get.HomeInfos;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.ui.home.OfflineActDetails;
import com.telvetra.app.qmotor.ui.home.OfflineActsActivity;
import com.telvetra.app.qmotor.ui.infomation.InformationActivity;
import com.telvetra.app.qmotor.ui.manage.EditCarsActivity;
import com.telvetra.app.qmotor.ui.manage.GoActivity;
import com.telvetra.app.qmotor.ui.manage.PersonManage;
import com.telvetra.app.qmotor.ui.mcircles.CircleMainActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页布局
 */
public class TabHomeNew extends BaseFragment implements View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener,
        CircleLayout.OnItemSelectedListener {
    private SimpleImageBanner topBanners; //顶部广告栏
    private CircleLayout circleMenu;//互动菜单
    /**
     * One of five menu images; their clicks map to indexes 0 to 4 in onClick, which set both the
     * pointer angle and the target screen in goOtherView.
     */
    private CircleLayoutImage mainButton1;
    private CircleLayoutImage mainButton2;
    private CircleLayoutImage mainButton3;
    private CircleLayoutImage mainButton4;
    private CircleLayoutImage mainButton5;
    private Button goButton;
    private ImageView circlePoint;
    private ImageView openButton;
    private LinearLayout touchButton;
    /**
     * Starts empty but is replaced by the parsed ads response, which may be null, so onResume and
     * onOverResult check for both null and empty.
     */
    private List<HomeActOrTraining> dataList = new ArrayList<HomeActOrTraining>();
    private UserInfo userInfo; //用户当前车型信息对象
    private RotateAnimation animation = null;
    private HomeInfosWindow mWindow = null;
    /**
     * Filled from the recommend response; onResume requests it again while it is null or empty.
     */
    private List<HomeInfos> infoLists = null;
    /**
     * Holds the first-launch flag that decides whether the info popup opens on its own.
     */
    private SharePreferenceUtil firstSp; //First in the APP SharePreference工具对象
    /**
     * Menu index the pointer currently starts from; updated by onItemSelected and used as the
     * origin of each rotation.
     */
    private int southSelected = 0;//初始菜单位置
    /**
     * Request code for the car editor screen, matched again in onActivityResult.
     */
    public static int SET_DEFAULT_REQUST = 1001;
    private ModifyUserInfoReceiver receiver = null;
    /**
     * Becomes true only after showTopAdsView has given the banner a source, and guards every
     * banner scroll and teardown call.
     */
    private boolean hasPrepared = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so onOverResult can read the first-launch flag whenever
        // a response arrives.
        firstSp = new SharePreferenceUtil(getActivity(), "first_in_app_file");
    }

    @SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View homeView = inflater.inflate(R.layout.fragment_tab_home_new, null);
        // Read before initView so the go button has the stored car data from the first click.
        userInfo = CustomerUtil.getUserInfo(getActivity());
        initView(homeView);

        // The receiver is registered only once per fragment instance, even if the view is created
        // again; onDestroy unregisters it.
        if (receiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            receiver = new ModifyUserInfoReceiver();
            intentFilter.addAction("modify_user_infos");
            getActivity().registerReceiver(receiver, intentFilter);
        }
        return homeView;
    }


    private void initView(View homeView) {
        /**
         * 获得顶部轮播图资源
         */
        topBanners = (SimpleImageBanner) homeView.findViewById(R.id.home_simple_banner);
        circleMenu = (CircleLayout) homeView.findViewById(R.id.home_circleLayout);
        circleMenu.setOnItemSelectedListener(this);

        mainButton1 = (CircleLayoutImage) homeView.findViewById(R.id.circleLayoutImage0);
        mainButton2 = (CircleLayoutImage) homeView.findViewById(R.id.circleLayoutImage1);
        mainButton3 = (CircleLayoutImage) homeView.findViewById(R.id.circleLayoutImage2);
        mainButton4 = (CircleLayoutImage) homeView.findViewById(R.id.circleLayoutImage3);
        mainButton5 = (CircleLayoutImage) homeView.findViewById(R.id.circleLayoutImage4);

        mainButton1.setOnClickListener(this);
        mainButton2.setOnClickListener(this);
        mainButton3.setOnClickListener(this);
        mainButton4.setOnClickListener(this);
        mainButton5.setOnClickListener(this);

        goButton = (Button) homeView.findViewById(R.id.home_button_go);
        goButton.setOnClickListener(this);

        circlePoint = (ImageView) homeView.findViewById(R.id.home_point);

        openButton = (ImageView) homeView.findViewById(R.id.home_open_infos_button);
        touchButton = (LinearLayout) homeView.findViewById(R.id.home_touch_button);
        // Any touch on this strip opens the info popup under openButton once the popup exists;
        // returning false leaves the event to the strip's other handling.
        touchButton.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility") @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mWindow != null)
                    mWindow.showPopupWindow(openButton);

                return false;
            }
        });
    }

    /**
     * Requests go out only for lists that are still empty, so a response with no items is retried
     * on the next resume while a filled list is kept; banner scrolling restarts only if the banner
     * was filled.
     */
    @Override
    public void onResume() {
        // 如果dataList中不存在数据，那么需要加载数据
        if (dataList == null || dataList.size() == 0)
            loadingAdsData();
        if (infoLists == null || infoLists.size() == 0)
            loadingHomeInfos();
        if (hasPrepared)
            topBanners.startScroll();

        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the banner only when it has a source, matching the start call in onResume.
        if (hasPrepared)
            topBanners.pauseScroll();

        super.onPause();
    }

    /**
     * 从服务器获取广告数据信息
     */
    private void loadingAdsData() {
        // The ads request carries a type parameter of activity, so its request string differs from
        // the recommend path and lands in the else branch of onOverResult.
        HashMap<String, Object> getMap = new HashMap<>();
        getMap.put("type", "activity"); // 线下活动
        String requestApi = ParamsUtils.buildParams("app/train_activity/top_train_activity/", getMap);
        // The helper is given the activity before each static request call; both loaders keep this
        // order.
        AsyncCacheHttpForGet.getInstance(getActivity());
        AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
    }

    private void loadingHomeInfos() {
        AsyncCacheHttpForGet.getInstance(getActivity());
        AsyncCacheHttpForGet.getCacheHttp("app/information/list_recommend/", this);
    }

    /**
     * 填充顶部广告轮播视图中的数据
     *
     */
    protected void showTopAdsView() {
        // Turns each activity into a banner item holding only its picture URL and title, in the
        // same order as dataList, which the click handler relies on.
        List<BannerItem> adListInfo = new ArrayList<>();
        for (HomeActOrTraining item : dataList) {
            BannerItem info = new BannerItem();
            info.imgUrl = item.getPicture();
            info.title = item.getTitle();
            adListInfo.add(info);
        }

        // Delay and period are both 3 in the banner library's units; each newly selected page
        // enters with a rotation while the old one leaves without animation.
        topBanners.setSelectAnimClass(RotateEnter.class)
                .setUnselectAnimClass(NoAnimExist.class)
                .setDelay(3)
                .setPeriod(3)
                .setSource(adListInfo)
                .startScroll();

        topBanners.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), OfflineActDetails.class);
                // The position indexes dataList directly, so the banner source and dataList must
                // keep the same size and order; the item is passed as Serializable under this
                // extra key.
                intent.putExtra("offline_activity_details", (Serializable) dataList.get(position));
                startActivity(intent);
            }
        });

        hasPrepared = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_open_infos_button:
                if (mWindow != null)
                    mWindow.showPopupWindow(v);
                break;
            case R.id.circleLayoutImage0:
                startAnimation(0);
                break;
            case R.id.circleLayoutImage1:
                startAnimation(1);
                break;
            case R.id.circleLayoutImage2:
                startAnimation(2);
                break;
            case R.id.circleLayoutImage3:
                startAnimation(3);
                break;
            case R.id.circleLayoutImage4:
                startAnimation(4);
                break;
            case R.id.home_button_go:
                // Checks run in order: network, then login token, then whether the user has a
                // default car.
                if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
                    ShowToast.showShort(getActivity(), R.string.net_break);
                    return;
                }

                if (TextUtils.isEmpty(mSpUtil.getToken())) {
                    gotoLogin();
                } else {
                    // With a car id the user goes straight to GoActivity; otherwise the car editor
                    // opens with set_default set to 1 and reports back under SET_DEFAULT_REQUST.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getMotoId())) {
                        startActivity(new Intent(getActivity(), GoActivity.class));
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), EditCarsActivity.class);
                        intent.putExtra("set_default", 1);
                        startActivityForResult(intent, SET_DEFAULT_REQUST);
                    }
                }
                break;
        }
    }

    @Override
    public void onOverResult(String request, String result) {
        // Responses are told apart only by request string: the exact recommend path fills the
        // popup, and every other request, here the ads call, is parsed as offline activities.
        if (request.equals("app/information/list_recommend/")) {
            infoLists = ResponseUtils.getHomeInfomations(getActivity(), result);
            if (infoLists != null && infoLists.size() > 0) {
                // The popup window exists only after a non-empty list arrives, which is why the
                // touch strip and the click handler check mWindow for null.
                mWindow = new HomeInfosWindow(getActivity(), infoLists);
                // The flag is cleared before showing, so the popup opens by itself only on the
                // first launch that receives recommended items.
                if (firstSp.getFirstInApp()) {
                    firstSp.setFirstInApp(false);
                    mWindow.showPopupWindow(openButton);
                }
            }
        } else {
            // A null or empty result leaves the banner unset and hasPrepared false.
            dataList = ResponseUtils.getOfflineActsBean(getActivity(), true, result);
            if (dataList != null && dataList.size() > 0) {
                showTopAdsView();
            }
        }

    }

    /**
     * start rotate animation
     *
     * @param selected
     */
    private void startAnimation(final int selected) {
        if (selected >= 0) {
            // Five slots split the circle into 72-degree steps, so the angle is the slot
            // difference times 72; from slot 1 to slot 4 gives (4 - 1) * 72 = 216 degrees, and
            // from 4 back to 1 gives -216, turning the other way.
            float toDegree = (selected - southSelected) * 72;
            if (animation != null)
                animation = null;
            animation = new RotateAnimation(0, toDegree, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            // Without fill-after the pointer returns to its starting orientation when the rotation
            // ends, so every turn is measured from southSelected.
            animation.setFillAfter(false);
            circlePoint.startAnimation(animation);
            // The pointer is visible only while it turns; at the end it is hidden and the target
            // screen opens, so navigation waits out the 300 ms rotation.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    circlePoint.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    circlePoint.setVisibility(View.INVISIBLE);
                    goOtherView(selected);
                }
            });
        }
    }

    /**
     * GO to the second level view,动画结束后进入到二级页面
     *
     * @param position
     */
    private void goOtherView(int position) {
        Intent intent = new Intent();
        // Indexes 0, 1 and 4 need a login token and show the login dialog without one; 2 and 3
        // open for everyone, and any other index does nothing.
        switch (position) {
            case 0:// 去群组列表页面
                if (TextUtils.isEmpty(mSpUtil.getToken())) {
                    gotoLogin();
                } else {
                    intent.setClass(getActivity(), GroupsActivity.class);
                    startActivity(intent);
                }
                break;
            case 1:// 去个人管理界面
                if (TextUtils.isEmpty(mSpUtil.getToken())) {
                    gotoLogin();
                } else {
                    intent.setClass(getActivity(), PersonManage.class);
                    startActivity(intent);
                }
                break;
            case 2:// 去资讯界面
                intent.setClass(getActivity(), InformationActivity.class);
                startActivity(intent);
                break;
            case 3:// 去即将举行的活动
                intent.setClass(getActivity(), OfflineActsActivity.class);
                startActivity(intent);
                break;
            case 4:// 去骑行时我的车圈主页
                if (TextUtils.isEmpty(mSpUtil.getToken())) {
                    gotoLogin();
                } else {
                    intent.setClass(getActivity(), CircleMainActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 跳转到登录页面
     */
    private void gotoLogin() {
        // Cancel just dismisses the dialog; confirm opens the login screen and then dismisses it.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 应对设置默认车型返回的结果
        if (requestCode == SET_DEFAULT_REQUST && resultCode == Activity.RESULT_OK) {
            // User info is reread only when the stored copy lacks a car id, so the next go click
            // can reach GoActivity after a car has been set as default.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getMotoId())) {
                userInfo = null;
                userInfo = CustomerUtil.getUserInfo(getActivity());
            }
        }

    }

    @Override
    public void onItemSelected(View view, int position, long id, String cateName) {
        // Records the selected menu slot so the next rotation starts from it.
        southSelected = position;
    }

    @Override
    public void onDestroy() {
        // Matches the single registration made in onCreateView.
        getActivity().unregisterReceiver(receiver);
        // Banner views are torn down only if a source was set.
        if (hasPrepared) {
            topBanners.removeAllViews();
            topBanners.destroyDrawingCache();
        }
        super.onDestroy();
    }

    /**
     * 接收修改用户信息的广播
     *
     */
    private class ModifyUserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string equals TabMine.BroadAction, so one broadcast refreshes both tabs;
            // here the stored user info is simply reread for the go button.
            if (intent.getAction().equals("modify_user_infos")) {
                if (userInfo != null)
                    userInfo = null;
                userInfo = CustomerUtil.getUserInfo(getActivity());
            }
        }
    }

}
