/*
 * Lets the user look up another user by nickname and send that user a chat contact request.
 * Pressing the keyboard's search action calls searchingFriends, which sends a GET request with the
 * stored token and the nickname. A successful reply fills the result row with the nickname and
 * avatar and stores the chat user id in toAddUsername. addContact then checks that id against the
 * current user and the existing contacts, and sends the request on a background thread. So the add
 * step depends on an earlier successful search, because toAddUsername is only assigned there.
 */
package com.telvetra.app.qmotor.ui.club;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.widget.CircularImage;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 类 说 明:添加好友
 */
public class AddFriendsActivity extends BaseFragmentActivity implements TextView.OnEditorActionListener{

    private EditText find_input;
    private LinearLayout searchedUserLayout;
    private TextView nameText;
    private CircularImage avatar;

    /**
     * Chat user id from the most recent successful search; it stays null until then. A later
     * failed search only hides the row and does not clear it.
     */
    private String toAddUsername;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_add_friends);
    }

    @Override
    protected void onInit() {
        find_input = (EditText) findViewById(R.id.find_friends_input);
        find_input.setOnEditorActionListener(this);

        searchedUserLayout = (LinearLayout) findViewById(R.id.ll_user);
        nameText = (TextView) findViewById(R.id.name);
        avatar = (CircularImage) findViewById(R.id.avatar);
    }

    @Override
    protected void onData() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(find_input.getText().toString())) {
                find_input.setError("请输入要搜索的好友昵称");
            } else {
                searchingFriends(find_input.getText().toString());
            }
            handled = true;
        }
        return handled;
    }

    /**
     * 搜索好友
     *
     * @param NickName
     */
    private void searchingFriends(String NickName) {
        // Without a network connection only a toast is shown, and the result row keeps whatever
        // state it had.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("token", mSpUtil.getToken());
            map.put("nickname", NickName);
            String requestApi = ParamsUtils.buildParams("app/group/get_hx_id/", map);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {
                    searchedUserLayout.setVisibility(View.GONE);
                    ShowToast.showShort(mContext, "搜索失败，请稍后重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result, JSONObject jsonObject) {
                    try {
                        // The typed jsonObject argument carries what parseResponse returns, which
                        // is null here, so the body is parsed again from the raw string.
                        JSONObject resultAllata = new JSONObject(result.toString());
                        // An errcode of 0 is treated as success; any other value shows the
                        // server's errdesc. A missing key throws, and the catch below hides the
                        // row.
                        int errcode = resultAllata.getInt("errcode");
                        final String errdesc = resultAllata.getString("errdesc");
                        if (errcode == 0) {
                            // getJSONObject throws when "data" is missing or is not an object, so
                            // that case also ends in the catch and hides the row.
                            JSONObject dataJson = resultAllata.getJSONObject("data");
                            if (dataJson != null) {
                                toAddUsername = dataJson.getString("im_user_id");
                                searchedUserLayout.setVisibility(View.VISIBLE);
                                nameText.setText(dataJson.getString("nickname"));
                                GlideAvatarUtils.setAvatar(AddFriendsActivity.this,dataJson.getString("portrait_file"), avatar);
                            } else {
                                searchedUserLayout.setVisibility(View.GONE);
                            }

                        } else {
                            ShowToast.showShort(mContext, errdesc);
                        }

                    } catch (Exception e) {
                        searchedUserLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });
        } else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }


    public void addContact(View view) {
        // Refuses to add the logged-in user. These checks run on the UI thread before any network
        // call.
        if (EMChatManager.getInstance().getCurrentUser().equals(toAddUsername)) {
            new EaseAlertDialog(this, R.string.not_add_myself).show();
            return;
        }

        // Users already in the contact list are not requested again; a blacklisted contact gets
        // its own message.
        if (EMHelper.getInstance().getContactList().containsKey(toAddUsername)) {
            //提示已在好友列表中(在黑名单列表里)，无需添加
            if (EMContactManager.getInstance().getBlackListUsernames().contains(toAddUsername)) {
                new EaseAlertDialog(this, "黑名单好友，无需添加").show();
                return;
            }
            new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
            return;
        }

        // addContact is a blocking SDK call, so it runs off the UI thread, and both outcomes
        // return to the UI thread through runOnUiThread before a toast is shown.
        new Thread(new Runnable() {
            public void run() {

                try {
                    // The fixed greeting text is sent as the reason attached to the request.
                    EMContactManager.getInstance().addContact(toAddUsername, "加个俱乐部好友呗");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ShowToast.showShort(mContext,"好友申请已发送成功");
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ShowToast.showShort(mContext, "好友申请发送失败：" + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 返回
     *
     * @param view
     */
    public void finish(View view) {
        // Overload that takes a View so a click can close the screen.
        this.finish();
    }
}
