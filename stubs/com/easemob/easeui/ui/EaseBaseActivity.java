// Stand-in for the EaseUI library's EaseBaseActivity: the base of its screens, a support FragmentActivity.
package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
