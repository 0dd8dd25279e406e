/*
 * Shows one offline activity. The activity object passed in the launching Intent supplies the
 * title and picture, two WebViews load its content and notice pages, and a cached GET fetches
 * enrollment state and sign-up members. That GET returns through onOverResult, which updates the
 * shared getData and users and then calls showDetailsView to decide which buttons, the comment bar
 * and the member grid appear. Enrolling, cancelling, group creation and commenting each send their
 * own GET, and enroll and cancel re-run the detail request on success so the screen follows the
 * server. Actions that need an account first check the stored token and otherwise open a login
 * prompt.
 */
package com.telvetra.app.qmotor.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.contants.NetWorkApi;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.MyGridView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.UserAvatarAdapter;
import com.telvetra.app.qmotor.modle.get.HomeActOrTraining;
import com.telvetra.app.qmotor.modle.get.ParterUser;
import com.telvetra.app.qmotor.ui.UserCreditListActivity;
import com.telvetra.app.qmotor.ui.find.UserHomepagerActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 线下活动详情
 */
public class OfflineActDetails extends BaseFragmentActivity implements View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    /**
     * Intent extra key under which callers put the serialized HomeActOrTraining; onData closes the
     * screen when it is absent.
     */
    public static final String OFFLINE_ACTIVITY_DETAILS = "offline_activity_details";

    // View
    private TextView actTitle = null;
    private ImageView actImage = null;
    private Button detailButton = null;
    private Button baomingButton = null;
    private WebView act_desc = null;
    private WebView act_notice = null;
    private Button applyButton = null;
    private MyGridView applyView = null;
    private Button createClub = null;       //创建车队

    private TextView applyCount = null;

    private LinearLayout bottomLayout = null;
    private EditText inputEdt = null;
    private TextView checkMemos = null;         //查看评论列表

    //Data
    private UserAvatarAdapter mAdapter = null;
    /**
     * Activity taken from the Intent; onOverResult overwrites its enroll flag, count, limit,
     * mobile and is_close, and every later click reads them.
     */
    private HomeActOrTraining getData = null;
    /**
     * Sign-up members from the last detail response. The list is refilled in place and the same
     * instance backs the avatar grid, so grid positions index straight into it in onItemClick.
     */
    private List<ParterUser> users = new ArrayList<ParterUser>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_offline_act_detail);
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the screen.
     */
    public void onBack(View v) {
        finish();
    }

    /**
     * Binds views and listeners. onData dereferences these fields, so it has to run after this.
     * createClub gets its listener later, in showDetailsView, and only when that button is shown.
     */
    @Override
    protected void onInit() {
        actTitle = (TextView) findViewById(R.id.offline_act_title);
        actImage = (ImageView) findViewById(R.id.offline_detail_imgbg);
        detailButton = (Button) findViewById(R.id.off_detail_act_btn);
        detailButton.setOnClickListener(this);
        baomingButton = (Button) findViewById(R.id.off_detail_baoming_btn);
        baomingButton.setOnClickListener(this);
        act_desc = (WebView) findViewById(R.id.act_detail_desc);
        act_notice = (WebView) findViewById(R.id.act_detail_baoming);
        applyButton = (Button) findViewById(R.id.offact_apply_button);
        applyButton.setOnClickListener(this);
        applyView = (MyGridView) findViewById(R.id.offline_applay_view);
        createClub = (Button) findViewById(R.id.offact_create_button);

        applyCount = (TextView) findViewById(R.id.offline_applay_count);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        inputEdt = (EditText) findViewById(R.id.credit_detail_input);
        inputEdt.setOnEditorActionListener(this);

        checkMemos = (TextView) findViewById(R.id.btn_check_memo);
        checkMemos.setOnClickListener(this);

    }

    @Override
    protected void onData() {
        // Everything below dereferences getData, so a missing extra ends the screen at once.
        getData = (HomeActOrTraining) getIntent().getSerializableExtra(OFFLINE_ACTIVITY_DETAILS);
        if (getData == null) {
            finish();
            return;
        }

        actTitle.setText(getData.getTitle());
        // Glide shows load_null_err until the picture arrives, and dontAnimate skips the fade-in.
        Glide.with(this).load(getData.getPicture()).dontAnimate().placeholder(R.drawable.load_null_err).into(actImage);
        // Enrollment state arrives asynchronously in onOverResult, and showDetailsView has not run
        // until it does.
        loadingData();
        // Both pages share the path and the activity id and differ only in the last segment, e.g.
        // id 12 gives .../12/content here and .../12/notice below.
        loadingDetailWebview(NetWorkApi.SERVER_IP + "app/train_activity/detail_train_activity_field_web/" + getData.getDataId() + "/content");
        loadingNoticeWebview(NetWorkApi.SERVER_IP + "app/train_activity/detail_train_activity_field_web/" + getData.getDataId() + "/notice");
    }

    /**
     * Starts loading the content page into act_desc, then installs its client and settings.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadingDetailWebview(String loadingUrl) {
        act_desc.loadUrl(loadingUrl);
        act_desc.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following any link tapped inside the page,
                // so the view never navigates away.
                return true;
            }
        });
        WebSettings settings = act_desc.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // A cached copy is used whenever one exists, even if stale; the network is used only
        // otherwise.
        act_desc.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // ARGB value: black at alpha 0x30 out of 0xFF, a light translucent tint behind the page.
        act_desc.setBackgroundColor(0x30000000);
    }

    /**
     * Same setup as loadingDetailWebview, for the notice page shown in act_notice.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadingNoticeWebview(String loadingUrl) {
        act_notice.loadUrl(loadingUrl);
        act_notice.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        WebSettings settings = act_notice.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        act_notice.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        act_notice.setBackgroundColor(0x30000000);
    }

    /**
     * Requests the detail with the token, type activity and the id. The reply reaches onOverResult
     * because this activity is passed as the LoadOverListener. loadingEntroll and cancelEntroll
     * call this again to refresh the screen.
     */
    private void loadingData() {
        HashMap<String, Object> getMap = new HashMap<String, Object>();
        getMap.put("token", mSpUtil.getToken());
        getMap.put("type", "activity");
        getMap.put("id", getData.getDataId());
        String requestApi = ParamsUtils.buildParams("app/train_activity/detail_train_activity/", getMap);
        AsyncCacheHttpForGet.getInstance(this);
        AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
    }

    /**
     * Applies the state that onOverResult stored to the views; it reads getData and users and
     * changes neither.
     */
    protected void showDetailsView() {
        // The apply button shows only when status is "signing" and is_close is "y": "我要报名" for a
        // user not enrolled, "取消报名" for one enrolled; every other case hides it.
        if (getData.getStatus().equals("signing")) {
            if (getData.is_close.equals("y")) {
                applyButton.setVisibility(View.VISIBLE);
                applyButton.setText(getData.getIsEnroll() == 0 ? "我要报名" : "取消报名");
            } else {
                applyButton.setVisibility(View.GONE);
            }
        } else {
            applyButton.setVisibility(View.GONE);
        }

        // The create-club button needs both an enrollment and a creator id equal to the stored
        // user id; its click listener is attached only here.
        if (getData.getIsEnroll() != 0 && getData.getCreaterId().equals(mSpUtil.getUserId())) {
            createClub.setVisibility(View.VISIBLE);
            createClub.setOnClickListener(this);
        } else {
            createClub.setVisibility(View.GONE);
        }

        // The comment input bar appears only for enrolled users.
        if (getData.getIsEnroll() != 0) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        // With no sign-ups, the count text shows zero and the grid gets a fresh, empty adapter.
        if (users.size() > 0) {
            applyCount.setText("报名:  " + users.size() + "人");
            // A new adapter is built on every refresh. The item click listener is attached only in
            // this branch, so taps do nothing while no refresh has yet found a member.
            mAdapter = new UserAvatarAdapter(this, users);
            applyView.setAdapter(mAdapter);
            applyView.setOnItemClickListener(this);
        } else {
            applyCount.setText("报名:  0人");
            mAdapter = new UserAvatarAdapter(this, users);
            applyView.setAdapter(mAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_memo:
                Intent intent = new Intent(this, UserCreditListActivity.class);
                intent.putExtra("loading_data_id", getData.getDataId());
                startActivity(intent);
                break;
            // The two tab buttons swap which WebView is visible and which button carries the
            // selected background.
            case R.id.off_detail_act_btn:
                act_desc.setVisibility(View.VISIBLE);
                act_notice.setVisibility(View.GONE);

                detailButton.setBackgroundResource(R.drawable.newui_top_guilde_selected);
                baomingButton.setBackgroundResource(R.drawable.newui_top_guilde_normal);
                break;
            case R.id.off_detail_baoming_btn:
                act_desc.setVisibility(View.GONE);
                act_notice.setVisibility(View.VISIBLE);

                baomingButton.setBackgroundResource(R.drawable.newui_top_guilde_selected);
                detailButton.setBackgroundResource(R.drawable.newui_top_guilde_normal);
                break;

            // With a token, the stored enroll flag decides the request: 0 sends an enroll,
            // anything else a cancel. This is the same test that sets the button text in
            // showDetailsView.
            case R.id.offact_apply_button:
                if (TextUtils.isEmpty(mSpUtil.getToken())) {
                    gotoLogin();
                } else {
                    if (getData.getIsEnroll() == 0) {
                        loadingEntroll();
                    } else {
                        cancelEntroll();
                    }
                }
                break;
            case R.id.offact_create_button:
                if (TextUtils.isEmpty(mSpUtil.getToken())) {
                    gotoLogin();
                } else {
                    // More than one sign-up is needed. The current IM user is then left out, so
                    // three members including the caller give a two-name list. The comparison
                    // calls equals on each member's IM name.
                    if (users.size() > 1) {//至少两个人
                        List<String> members = new ArrayList<String>();
                        for (ParterUser user : users) {
                            if (!user.getHxUserName().equals(EMHelper.getInstance().getCurrentUsernName())) {
                                members.add(user.getHxUserName());
                            }
                        }
                        notifyServiceCreateGroup(members.toArray(new String[0]));
                    } else {
                        ShowToast.showShort(this, "暂未有人报名该活动");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to create a chat group named after the activity, with a fixed description
     * and the given IM names, behind a progress dialog that both callbacks hide.
     */
    private void notifyServiceCreateGroup(String[] members) {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            showSweetProgress("正在创建俱乐部...", false);
            HashMap<String, Object> sendMap = new HashMap<String, Object>();
            sendMap.put("token", mSpUtil.getToken());
            sendMap.put("group_name", getData.getTitle());
            sendMap.put("desc", "我行我速摩托车俱乐部");
            sendMap.put("members", members);
            String requestApi = ParamsUtils.buildParams("app/group/create_group_server_easemob/", sendMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, JSONObject errorResponse) {
                    hidingSweetProgress();
                    ShowToast.showShort(mContext, "创建失败，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
                    hidingSweetProgress();
                    // The created message shows only when ResponseUtils.isOperationErr returns
                    // true; otherwise nothing more is shown here.
                    if (ResponseUtils.isOperationErr(mContext, result)) {
                        ShowToast.showLong(mContext, "俱乐部已创建，你可以在该俱乐部里联系已报名人员");
                    }
                }

                // Returning null makes the typed response always null, so this and the other
                // handlers read the raw string instead.
                @Override
                protected JSONObject parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                    return null;
                }
            });
        } else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    /**
     * Callback for the cached detail request; the request argument is not read.
     */
    @Override
    public void onOverResult(String request, String result) {
        // Everything is parsed into locals first, so if any field is missing or has the wrong
        // type, getData and users stay as they were and a message is shown.
        try {
            JSONObject json = ResponseUtils.isResponseErr(mContext, result);
            json = json.getJSONObject("data");
            int isEnroll = json.getInt("is_enroll");
            String signCount = json.getString("sign_count");
            String number = json.getString("number");
            String mobile = json.getString("mobile");
            String isClose = json.getString("is_close");
            List<ParterUser> parsed = new ArrayList<ParterUser>();
            JSONArray userJson = json.getJSONArray("sign_members");
            for (int i = 0; i < userJson.length(); i++) {
                // Each member maps creator_name to nickname, portrait_file to avatar, and
                // im_user_id to the IM name used for group creation and the profile screen. A
                // non-object entry yields null here, and the next call throws into the catch.
                JSONObject userJ = userJson.optJSONObject(i);
                ParterUser mUser = new ParterUser();
                mUser.setNickName(userJ.getString("creator_name"));
                mUser.setAvatar(userJ.getString("portrait_file"));
                mUser.setHxUserName(userJ.getString("im_user_id"));
                parsed.add(mUser);
            }

            getData.setIsEnroll(isEnroll);
            getData.setApplyNum(signCount);
            getData.setMaxLimit(number);
            getData.setHostMobile(mobile);
            getData.is_close = isClose;
            // users is cleared and refilled rather than replaced because the same instance goes to
            // each adapter and is read by onItemClick and the create-club branch.
            users.clear();
            users.addAll(parsed);
            showDetailsView();
        } catch (Exception e) {
            ShowToast.showShort(mContext, "加载失败，请稍后重试");
        }
    }

    /**
     * Sends the enroll request. When isOperationErr returns true, it re-runs loadingData so the
     * flag, member grid and buttons reflect the server. A failed request leaves the screen
     * unchanged and shows no message.
     */
    private void loadingEntroll() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            HashMap<String, Object> getMap = new HashMap<String, Object>();
            getMap.put("token", mSpUtil.getToken());
            getMap.put("obj_type", "activity");
            getMap.put("obj_id", getData.getDataId());
            String requestApi = ParamsUtils.buildParams("app/enroll/apply_enroll/", getMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, JSONObject errorResponse) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
                    if (ResponseUtils.isOperationErr(mContext, result)) {
                        loadingData();
                    }
                }

                @Override
                protected JSONObject parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                    return null;
                }
            });
        } else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    /**
     * Counterpart of loadingEntroll against the channel_enroll endpoint; the apply button uses it
     * when the enroll flag is non-zero.
     */
    private void cancelEntroll() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            HashMap<String, Object> getMap = new HashMap<String, Object>();
            getMap.put("token", mSpUtil.getToken());
            getMap.put("obj_type", "activity");
            getMap.put("obj_id", getData.getDataId());
            String requestApi = ParamsUtils.buildParams("app/enroll/channel_enroll/", getMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, JSONObject errorResponse) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
                    if (ResponseUtils.isOperationErr(mContext, result)) {
                        loadingData();
                    }
                }

                @Override
                protected JSONObject parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                    return null;
                }
            });
        } else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    /**
     * Two-button prompt: cancel only dismisses it, while confirm opens login through AppUtils and
     * then dismisses.
     */
    private void gotoLogin() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setTitleText("您还未登陆,请先去登录").setCancelText("取消").setConfirmText("登录").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog mDialog) {
                mDialog.dismissWithAnimation();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog mDialog) {
                AppUtils.goToLogin(OfflineActDetails.this);
                mDialog.dismissWithAnimation();
            }
        }).show();
    }

    /**
     * Opens the tapped member's profile by IM name. A member with an empty name is ignored, and
     * without a token the login prompt shows instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (TextUtils.isEmpty(mSpUtil.getToken())) {
            gotoLogin();
        } else {
            String toChatUsername = users.get(position).getHxUserName();
            if (!TextUtils.isEmpty(toChatUsername)) {
                Intent intent = new Intent(this, UserHomepagerActivity.class);
                intent.putExtra("user_hx_id", toChatUsername);
                startActivity(intent);
            }
        }
    }

    /**
     * 发表评论
     *
     * @param followMsg
     */
    private void sendComment(final String followMsg) {
        // Network is checked before the token. The rating is always 5. onEditorAction has already
        // cleared the input, so both a failed request and a response that isOperationErr rejects
        // put followMsg back for the user to resend.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            if (TextUtils.isEmpty(mSpUtil.getToken())) {
                gotoLogin();
            } else {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("token", mSpUtil.getToken());
                params.put("content", followMsg);
                params.put("rating",5);
                params.put("object_type", "offline_activity");
                params.put("object_id", getData.getDataId());

                String requestUrl = ParamsUtils.buildParams("app/comment/add_comment/", params);
                AsyncHttpUtils.getInstance(OfflineActDetails.this);
                AsyncHttpUtils.get(requestUrl, new BaseJsonHttpResponseHandler<JSONObject>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, JSONObject errorResponse) {
                        inputEdt.setText(followMsg);
                        ShowToast.showShort(OfflineActDetails.this, "评价失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawData, JSONObject response) {
                        if (ResponseUtils.isOperationErr(OfflineActDetails.this, rawData)) {
                            showToast("已评价");
                        } else {
                            inputEdt.setText(followMsg);
                        }
                    }

                    @Override
                    protected JSONObject parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                        return null;
                    }
                });
            }

        } else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the send action is handled, and it is consumed even when the text is rejected. Any
        // other action returns false so default handling goes on.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // Whitespace-only input is rejected, but the text sent keeps its surrounding spaces.
            if (TextUtils.isEmpty(inputEdt.getText().toString().trim())) {
                ShowToast.showShort(this, "请输入您的评价内容");
            } else {
                sendComment(inputEdt.getText().toString());
                // The box is cleared before the reply arrives; sendComment restores it if the
                // comment does not go through.
                inputEdt.setText("");
                dismissSoftKeyboard();
            }
            handled = true;
        }
        return handled;
    }

}
