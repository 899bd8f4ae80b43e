/*
 * Sets up process-wide services when the app process starts. onCreate first stores the application
 * context in a static field, then runs a fixed sequence: crash reporting, Umeng, the OkGo/OkHttp
 * client, activity tracking, WebRTC, the IM message service, AppsFlyer, the Facebook SDK and
 * reason maps, and finally ANR monitoring. Other code reaches the context through getAppContext,
 * which returns null until onCreate has run. Memory callbacks forward trim and low-memory signals
 * to Glide's caches, and onTerminate stops the IM service singleton.
 */
package com.telrodor.sensenow;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.FacebookSdk;
import com.zaldenor.lifecycle.ActivityLifecycleTracker;
import com.zaldenor.lifecycle.ActivityStack;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ReasonUtils;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.service.helper.AnrMonitor;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.bradarex.apprtc.WebRtcClient;

public class JWApplication extends MultiDexApplication {

    /**
     * Set once in onCreate before any initializer runs; getAppContext returns null before that
     * point.
     */
    private static Context appContext;
    ImMessageService appService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because later steps read appContext: initHttpClient passes it to
        // applyCommonHeaders, and the page-stay listener builds the collector from it.
        appContext = getApplicationContext();
        LogUtils.logger.info("JWApplication", "current package => google");
        // 记录崩溃日志
        initCrashReport();
        initUmeng();
        //    配置网络请求的参数(okhttp 基础)...
        initHttpClient();
        //activity 声明周期监控
        initActivityTracking();
        //初始化 webRtc
        initWebRtc();
        //初始化服务
        initService();
        initAppsFlyer();
        initFacebook();
        ReasonUtils.initReasonMaps(this);
        //anr 检测
        AnrMonitor.register(this);

    }

    /**
     * Registers a conversion listener whose four callbacks only log which event arrived and ignore
     * the attribution data and error text. It then starts tracking and turns off IMEI and Android
     * ID collection.
     */
    public void initAppsFlyer() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                LogUtils.logger.debug("AppsFlyer", "onInstallConversionDataLoaded");
            }

            @Override
            public void onInstallConversionFailure(String error) {
                LogUtils.logger.debug("AppsFlyer", "onInstallConversionFailure");
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                LogUtils.logger.debug("AppsFlyer", "onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtils.logger.debug("AppsFlyer", "onAttributionFailure");
            }
        };
        // AppsFlyerLib
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
        /**
         * 不收集 IMEI 和 Android ID
         */
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
    }

    public void initService() {
        // Only obtains the singleton and keeps the reference in appService.
        appService = ImMessageService.getInstance();
    }

    @Override
    public void onTerminate() {
        // Stops the IM service singleton before the framework's own teardown runs.
        ImMessageService.getInstance().stop();
        super.onTerminate();
    }

    public void initCrashReport() {
        // 腾讯 bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    public void initUmeng() {
        UMConfigure.init(this, 1, null);
        UMConfigure.setProcessEvent(true);
    }

    /**
     * 初始化生命周期监听，记录页面的停留时常
     */
    public void initActivityTracking() {
        // The stack tracker is registered with this application. The lifecycle tracker's
        // PageStayListener passes the previous page, the current page and the start and end times
        // straight to the collector's recordDuration.
        ActivityStack.getInstance().registerTracker(JWApplication.this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker().setListener(new ActivityLifecycleTracker.PageStayListener() {
            @Override
            public void onPageStay(String last, String curr, long startTime, long endTime) {
                InformationCollector.getInstance(appContext).recordDuration(last, curr, startTime, endTime);
            }
        }));
    }

    //---------------程序在内存清理的时候执行-----------------------
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.logger.debug("JWApplication", "内存回收提示:onTrimMemory：" + level);
        // When the UI has just been hidden, Glide's memory cache is cleared in full. At every
        // level, trimMemory is then also forwarded, so Glide trims by its own rules for that
        // level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();//清理资源相关
        }
        Glide.get(this).trimMemory(level);//清理内存相关
    }

    //------------在低内存的时候执行-----------------------
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.logger.debug("JWApplication", "内存不足:onLowMemory");
        // Low memory drops Glide's whole memory cache; the framework's own handling runs first
        // through super.
        Glide.get(this).clearMemory();//清理资源相关
    }

    /**
     * 初始化OkGo请求库
     */
    public void initHttpClient() {
        // Every request and response made through this client is logged with its full body, at
        // INFO level.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("Http");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(loggingInterceptor);
        // Timeouts in milliseconds: 15 000 (15 s) to connect, 45 000 (45 s) between reads, and 300
        // 000 (5 minutes) for writes, which is the longest of the three.
        builder.readTimeout(45_000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(300_000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(15_000L, TimeUnit.MILLISECONDS);
        // OkGo wraps the client built above. Responses are not cached (NO_CACHE, cache time -1),
        // and a failed request is retried up to 3 times. The common headers are applied
        // afterwards, using the appContext that was set in onCreate.
        com.lzy.okgo.OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(3);
        // 公共请求头
        HttpHelper.applyCommonHeaders(appContext);
    }

    //  初始化facebook
    public void initFacebook() {
        // Initializes the Facebook SDK first, then activates app-event logging for this
        // application.
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);
    }

    /**
     * @return the application context
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Picks a cache directory for the WebRTC SDK, preferring external cache over internal.
     * getExternalCacheDir can return null when external storage is unavailable; getPath then
     * throws, the exception is caught, and path stays empty. The empty path triggers the fallback
     * to getCacheDir.
     */
    private void initWebRtc() {
        String path = "";
        try {
            path = this.getExternalCacheDir().getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(path)) {
            path = this.getCacheDir().getPath();
        }
        WebRtcClient.initSdk(getApplicationContext(), HttpHelper.getNimKey(), path, false);
    }
}
