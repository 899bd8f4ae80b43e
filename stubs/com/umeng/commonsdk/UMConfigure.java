// Stand-in for the Umeng common SDK class com.umeng.commonsdk.UMConfigure: keeps the settings it is given; no
// Umeng service is reached.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static volatile int deviceType;
    private static volatile boolean processEvent;

    public static void init(Context context, int type, String pushSecret) {
        deviceType = type;
    }

    public static void setProcessEvent(boolean enable) {
        processEvent = enable;
    }
}
