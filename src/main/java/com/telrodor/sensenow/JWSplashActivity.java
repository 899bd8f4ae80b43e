/*
 * Launch screen that applies the saved language, the country code, the base URL and the common
 * headers before the base activity is created, then hands the launch intent to a SplashPresenter.
 * When the stored base URL is the production one, an app_open event is sent to Firebase, AppsFlyer
 * and Facebook. openNextScreen, the SplashView callback, routes the user to profile completion,
 * home or login depending on the saved token and profile value. It finishes the splash on each of
 * those routes.
 */
package com.telrodor.sensenow;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.garrarix.lovanow.JWLoginActivity2;
import com.garrarix.lovanow.R;
import com.garrarix.lovanow.activity.home.JWHomeActivity;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldenor.log.util.DateUtils;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.view.login.setting.JWEditUserInfoActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class JWSplashActivity extends BaseActivity implements SplashView {


    /**
     * Set in initAnalytics, which initViews calls before logAppOpen reads this field.
     */
    private FirebaseAnalytics analytics;//firebase 打点

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected Object createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Language, country and base URL are all applied before super.onCreate, so anything the
        // base activity does during creation already sees the locale, the base URL and its
        // headers.
        LanguageUtils.setLanguage(this, LanguageUtils.getLanguage(this));
        // Stores the default locale's country code, for example "US" for an en_US locale.
        AppPrefs.saveCountryIso(this, Locale.getDefault().getCountry());
        loadServiceUrl();
        super.onCreate(savedInstanceState);
    }

    public void loadServiceUrl() {
        LogUtils.logger.info(logTag, "JWHttpHelper loadServiceUrl");
        // The base URL is loaded from preferences before the common headers are applied again,
        // this time with this activity as the context.
        AppPrefs.loadBaseUrl(this);
        HttpHelper.applyCommonHeaders(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        // Analytics must exist before logAppOpen uses it. The presenter also receives the launch
        // intent before reloadSource is called.
        initAnalytics();
        findViews();
        ((SplashPresenter) getPresenter()).startFromIntent(getIntent());
        // App-open events are sent only when AppPrefs reports the production URL.
        if (AppPrefs.isProductionUrl()) {
            logAppOpen();
        }
        LogUtils.logger.info(logTag, "JWHttpHelper + todo");
        ((SplashPresenter) getPresenter()).reloadSource();

    }

    TextView loadingText;

    public void findViews() {
        loadingText = (TextView) findViewById(R.id.tv_loading);
    }


    protected SplashPresenter newPresenter() {
        return new SplashPresenter(this);
    }

    public void initAnalytics() {
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Builds three payloads from the same values. uid comes from the stored user JSON; if that
     * JSON is empty or parses to null, an empty string is sent. Each payload formats the current
     * time on its own, so at a second boundary the timestamps can differ by one second. The
     * Facebook payload has no UID and uses the key deviceId instead of DeviceID.
     */
    public void logAppOpen() {
        Bundle params = new Bundle();
        String uid = "";
        String userInfoJson = AppPrefs.getUserInfoJson(this);
        if (!TextUtils.isEmpty(userInfoJson)) {
            JWUserBean userInfoBean = GsonHolder.getGson().fromJson(userInfoJson, JWUserBean.class);
            if (userInfoBean != null) {
                uid = userInfoBean.getUuid();
            }
        }
        params.putString("UID", uid);
        params.putString("Date", DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        String devicdId = HttpHelper.getDeviceId(this);
        params.putString("DeviceID", devicdId);
        params.putString("System", "android");
        analytics.logEvent("app_open", params);


        //  AppsFlyerLib af  logEvent
        Map<String, Object> afParams = new HashMap<>();
        afParams.put("UID", uid);
        afParams.put("Date", DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        afParams.put("DeviceID", devicdId);
        afParams.put("System", "android");
        AppsFlyerLib.getInstance().trackEvent(this, "app_open", afParams);

        //   logEvent facebook
        AppEventsLogger logInstance = AppEventsLogger.newLogger(getActivityContext());
        Bundle fbParams = new Bundle();
        fbParams.putString("Date", DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        fbParams.putString("deviceId", devicdId);
        fbParams.putString("System", "android");
        logInstance.logEvent("app_open", fbParams);
    }

    @Override
    public void openNextScreen() {

        // With no arguments, the Handler binds to the calling thread's looper. The zero delay
        // queues navigation to run after the current message finishes rather than inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips navigation entirely if the presenter is gone by the time the posted task
                // runs.
                if(getPresenter() == null) return;
                String userToken = AppPrefs.getToken(JWSplashActivity.this);
                if (!TextUtils.isEmpty(userToken)) {
                    // The stored token is handed to HttpHelper before any next screen opens.
                    HttpHelper.setToken(AppPrefs.getToken(JWSplashActivity.this));

                    // A stored perfect value of 0 opens profile completion and skips home
                    // entirely; any other value continues on to home.
                    int percent = AppPrefs.getPerfect(JWSplashActivity.this);
                    if (percent == 0) {
                        //去完善资料页
                        JWEditUserInfoActivity.start(JWSplashActivity.this, null);
                        finish();
                        return;
                    }
                    // A source of 0 opens home with no extras. Any other value is forwarded
                    // together with the likeMsg flag; for example, source 2 gives the extras
                    // source=2 and isLikeMsg.
                    if (((SplashPresenter) getPresenter()).source == 0) {
                        goToNewActivity(JWHomeActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", ((SplashPresenter) getPresenter()).source);
                        bundle.putBoolean("isLikeMsg", ((SplashPresenter) getPresenter()).likeMsg);
                        goToNewActivity(JWHomeActivity.class, bundle);
                    }
                    finish();
                } else {
                    // With no saved token the user goes to login, and the splash is finished.
                    LogUtils.logger.info(logTag, "to JWLoginActivity2 toMainView usertoken empty");
                    goToNewActivity(JWLoginActivity2.class);
                    finish();
                }


            }
        }, 0);
    }

}
