/*
 * Handles incoming-call broadcasts. Only while the helper reports a logged-in session does it read
 * the caller ("from") and call type ("type") extras and write a debug log line.
 */
package com.telvetra.app.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;
import com.telvetra.app.im.qmotor.EMHelper;

/**
 * 电话广播接收者
 *
 */
public class CallReceiver extends BroadcastReceiver{
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (EMHelper.getInstance().isLoggedIn()) {
            //接收到了拨打电话的透传消息
            String from=intent.getStringExtra("from");
            //获取拨打电话的类型 语音或者视频
            String type=intent.getStringExtra("type");
            EMLog.d("CallReceiver", "app received a incoming call");
        }
    }
    
}
