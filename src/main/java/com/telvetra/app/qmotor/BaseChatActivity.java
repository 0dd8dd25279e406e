/*
 * Base screen for chat activities: locks the screen to portrait and opens the "userLogin"
 * preference store in mSpUtil for subclasses to use.
 */
package com.telvetra.app.qmotor;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.easemob.easeui.ui.EaseBaseActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

public class BaseChatActivity extends EaseBaseActivity {
    public SharePreferenceUtil mSpUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Set after super.onCreate returns, so mSpUtil is null until then.
        mSpUtil=new SharePreferenceUtil(this, "userLogin");
    }

}
