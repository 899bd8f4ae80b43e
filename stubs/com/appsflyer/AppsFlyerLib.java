// Stand-in for the AppsFlyer SDK 4.x class com.appsflyer.AppsFlyerLib. No attribution service is reached: events
// go to the log only, and starting tracking reports to the conversion listener (later, on the main looper) that
// no conversion data could be had.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;
    private boolean collectImei = true;
    private boolean collectAndroidId = true;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.conversionListener = listener;
        return this;
    }

    public void startTracking(Application application) {
        Log.d(TAG, "startTracking " + application.getPackageName());
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInstallConversionFailure("no attribution service is available");
                }
            });
        }
    }

    public void setCollectIMEI(boolean collect) {
        this.collectImei = collect;
    }

    public void setCollectAndroidID(boolean collect) {
        this.collectAndroidId = collect;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "event " + eventName + " " + eventValues);
    }
}
