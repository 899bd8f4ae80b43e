// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport: a crash-report service is not rebuilt and no
// report leaves the machine; init only logs.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "crash reporting stand-in, app " + appId);
    }
}
