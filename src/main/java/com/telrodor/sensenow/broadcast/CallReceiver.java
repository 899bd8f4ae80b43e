/*
 * Watches phone-state broadcasts, skips outgoing-call intents, and reads the current call state
 * from TelephonyManager. Only the off-hook state leads to an action: a broadcast with action
 * "com.zaldenor.im.RECEIVER" and extra type "phone_call". Ringing and idle are only logged.
 */
package com.telrodor.sensenow.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.telrodor.sensenow.common.utils.LogUtils;

/**
 * 电话广播
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //去电不处理
        if (!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            // The state comes from the system service rather than from intent extras, so it is
            // whatever holds when this broadcast is handled.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    //响铃
                    LogUtils.logger.debug("CallReceiver", "CALL_STATE_RINGING");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //来电接通 或者 去电，去电接通  但是没法区分
                    LogUtils.logger.debug("CallReceiver", "CALL_STATE_OFFHOOK");
                    // Off-hook covers both an answered incoming call and an outgoing call, so
                    // listeners get the same "phone_call" signal in either case.
                    Intent broadcastIntent = new Intent("com.zaldenor.im.RECEIVER");
                    broadcastIntent.putExtra("type", "phone_call");
                    context.sendBroadcast(broadcastIntent);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    //来电没接听 或者 电话挂断
                    LogUtils.logger.debug("CallReceiver", "CALL_STATE_IDLE");
                    break;
                default:
                    break;
            }
        }
    }
}
