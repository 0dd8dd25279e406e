/*
 * The settings menu links to privacy settings, password change, address and invoice management and
 * the about page; it also clears the app cache and logs out. onData hides the logout button when
 * no token is stored, shows the current cache size and opens the "person_manage" preferences that
 * hold the ride state. The password, address and invoice pages need a token; without one,
 * gotoLogin offers a login prompt. Logout asks for confirmation while a ride is being recorded,
 * then signs out through EMHelper. Only on success does resetAppDatas stop location tracking,
 * delete stored ride routes, clear both preference files and return to the login screen.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.CacheClearUtil;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.MyLocationService;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.db.CupboardSQLiteOpenHelper;
import com.telvetra.app.qmotor.db.RideRouteInfo;
import com.telvetra.app.qmotor.ui.address.ManageAddressActivity;
import com.telvetra.app.qmotor.ui.login.AgreementActivity;
import com.telvetra.app.qmotor.ui.login.LoginActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Description: 更多设置<br/>
 */
public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button exit_buton;
    private RelativeLayout private_setting_btn, modify_password_btn, address_manage_btn, clear_cache_btn,
            mine_invoice_btn, about_us_btn;

    /**
     * Ride-tracking preferences; created in onData, so onLogout relies on onData having run.
     */
    private SharePreferenceUtil distanceSpUtil;

    /**
     * Opened only during the logout reset and closed again there.
     */
    private CupboardSQLiteOpenHelper dbHelper;
    private SQLiteDatabase sqlDb;

    private TextView cacheTv;
    /**
     * Cache size measured in onData, reused in the clear-cache dialog title and reset to 0 after
     * clearing.
     */
    private long size;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_mine_more_setting);
    }

    @Override
    protected void onInit() {
        private_setting_btn = (RelativeLayout) findViewById(R.id.private_setting_btn);
        modify_password_btn = (RelativeLayout) findViewById(R.id.modify_password_btn);
        clear_cache_btn = (RelativeLayout) findViewById(R.id.clear_cache_btn);
        address_manage_btn = (RelativeLayout) findViewById(R.id.address_manage_btn);
        mine_invoice_btn = (RelativeLayout) findViewById(R.id.mine_invoice_btn);
        about_us_btn = (RelativeLayout) findViewById(R.id.about_us_btn);

        private_setting_btn.setOnClickListener(this);
        modify_password_btn.setOnClickListener(this);
        clear_cache_btn.setOnClickListener(this);
        address_manage_btn.setOnClickListener(this);
        mine_invoice_btn.setOnClickListener(this);
        about_us_btn.setOnClickListener(this);

        cacheTv = (TextView) findViewById(R.id.cacheTv);
        exit_buton = (Button) findViewById(R.id.exit_buton);


    }

    @Override
    protected void onData() {
        // An empty token means nobody is signed in, so the logout button is hidden.
        if (TextUtils.isEmpty(mSpUtil.getToken())) {
            exit_buton.setVisibility(View.GONE);
        }
        size = CacheClearUtil.getCachSize(this);
        cacheTv.setText("(" + CacheClearUtil.formetFileSize(size) + ")");
        distanceSpUtil = new SharePreferenceUtil(this, "person_manage");

    }

    public void onBack(View v) {
        finish();
    }

    /**
     * Any running state other than 1 logs out at once. With state 1, logout happens only from the
     * dialog's confirm button, and cancelling leaves everything unchanged.
     */
    public void onLogout(View v) {
        // 当前是否有骑行路线正在记录,需确认后再退出
        if (distanceSpUtil.getRunningState() == 1) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("骑行正在进行中,退出当前账号将丢失本次骑行数据,确认退出吗？")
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
                            logoutApp();
                            mDialog.dismissWithAnimation();
                        }
                    }).show();

        } else {
            logoutApp();
        }
    }

    /**
     * 退出App
     */
    private void logoutApp() {
        // The progress dialog is closed in both the success and error callbacks. On error the
        // local data, preferences and session are left untouched, and the user stays on this
        // screen.
        showSweetProgress("正在退出", false);
        EMHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                hidingSweetProgress();
                resetAppDatas();
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }

            @Override
            public void onError(int arg0, String arg1) {
                hidingSweetProgress();
            }
        });
    }

    /**
     * 重置app数据
     */
    private void resetAppDatas() {
        //停止定位服务
        Intent intent = new Intent(SettingActivity.this, MyLocationService.class);
        stopService(intent);
        //清除对应的骑行轨迹
        dbHelper = new CupboardSQLiteOpenHelper(this);
        sqlDb = dbHelper.getWritableDatabase();
        // Deletes RideRouteInfo rows whose _id is below 100000, passed as a string selection
        // argument; rows with larger ids are kept.
        CupboardFactory.cupboard().withDatabase(sqlDb).delete(RideRouteInfo.class, "_id < ?", "100000");
        // The database and its helper are closed right after the delete, since nothing else in
        // this activity uses them.
        sqlDb.close();
        dbHelper.close();
        //清除对应的骑行轨迹配置
        distanceSpUtil.clearSharedPreferences();
        //清除用户配置
        mSpUtil.clearSharedPreferences();

        // The login screen is started first, and only then is ActivitiesStack.popAll(true) called
        // on the shared activity stack.
        startActivity(LoginActivity.class);
        ActivitiesStack.getInstance().popAll(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.private_setting_btn:
                startActivity(PrivateSettingActivity.class);
                break;
            case R.id.modify_password_btn:
                // The password, address and invoice entries check the token the same way; with no
                // token, gotoLogin shows a prompt instead of opening the page.
                if (TextUtils.isEmpty(mSpUtil.getToken())) {
                    gotoLogin();
                } else {
                    startActivity(ModifyPasswordActivity.class);
                }
                break;
            case R.id.clear_cache_btn:
                // The title uses the size measured in onData, or 0 after an earlier clear in this
                // visit, rather than a fresh measurement.
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确认清除缓存:" + CacheClearUtil.formetFileSize(size))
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
                                CacheClearUtil.clearCach(SettingActivity.this);
                                // Resetting size keeps a second clear in the same visit from
                                // showing the old amount.
                                size = 0L;
                                mDialog.dismissWithAnimation();
                                cacheTv.setText("(" + CacheClearUtil.formetFileSize(0L) + ")");
                            }
                        }).show();

                break;
            case R.id.address_manage_btn:
                if (TextUtils.isEmpty(mSpUtil.getToken())) {
                    gotoLogin();
                } else {
                    startActivity(ManageAddressActivity.class);
                }
                break;
            case R.id.mine_invoice_btn:
                if (TextUtils.isEmpty(mSpUtil.getToken())) {
                    gotoLogin();
                } else {
                    startActivity(InvoiceManageActivity.class);
                }
                break;
            case R.id.about_us_btn:
                Intent intent = new Intent(this, AgreementActivity.class);
                // The "Type" extra set to "about" is the only value this screen passes to
                // AgreementActivity.
                intent.putExtra("Type", "about");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Shown when a page that needs login is tapped without a token; confirm hands off to
     * AppUtils.goToLogin, and cancel just closes the dialog.
     */
    private void gotoLogin() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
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
                        AppUtils.goToLogin(SettingActivity.this);
                        mDialog.dismissWithAnimation();
                    }
                }).show();
    }

}
