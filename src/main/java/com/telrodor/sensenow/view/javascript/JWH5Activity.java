/*
 * Hosts one web page inside a WebView and exchanges JSON messages with it. The action number from
 * the launching intent picks the page URL and the title. The page calls ScanAction on the object
 * registered as "webkit", passing a JSON with Request_method, callbackfunction and extendios. Each
 * reply goes back through a javascript:JRecatCallback call with the same callbackfunction and
 * Request_method. Requests answered later (HTTP results, picked photos) are parked in
 * pendingCallbacks under an int key until onResult or sendPhotoCallback pairs the result with
 * them. The WebView client records currentPageUrl, which decides whether bridge calls are served;
 * initViews must run readIntentExtras before setupViews, which loads the page.
 */
package com.telrodor.sensenow.view.javascript;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarix.lovanow.R;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.api.ApiCodeResolver;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseActivity;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.CommonUtil.StringUtils;
import com.telrodor.sensenow.common.utils.DateUtils;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.ConfigUtils;
import com.telrodor.sensenow.common.utils.ToastUtils;
import com.telrodor.sensenow.common.utils.UrlUtil;
import com.telrodor.sensenow.common.utils.device.DeviceUtils;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.chat.chat.JWChatScreenActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results come back through the overrides onResult, showUploadedPaths and setImagePaths; each one
 * turns its result into a JRecatCallback call on the page.
 */
public class JWH5Activity extends BaseActivity implements JWWebView {

    /**
     * Read from the "actionKey" extra. Values 1 to 7 each select a page in loadActionPage; any
     * other value leaves pageUrl null, so nothing is loaded.
     */
    private int actionType;
    private WebView webView;
    /**
     * targetId and targetType are 0 when the extras lack them, as with launch(). They are only
     * read by disposeReport, which echoes them to the page.
     */
    private long targetId;
    private int targetType;
    private TextView titleView;
    /**
     * The action page URL with its timestamp query. isAppPage treats its host as trusted, and
     * onBackPressed treats it as the start page.
     */
    private String pageUrl;
    private RelativeLayout topLayout;
    private RelativeLayout topShadeLayout;

    /**
     * Filled by onJsAlert with each alert text the page raises.
     */
    private List<String> alertMessages = new ArrayList();
    /**
     * Resolves relative jump_page paths and is the second origin that isAppPage accepts.
     */
    private String baseUrl = HttpHelper.getBaseUrl(); // Assign default base url
    /**
     * When true, loadActionPage replaces baseUrl with the base of the new pageUrl.
     */
    private boolean initialized = false;
    /**
     * Loaded after a load error; onBackPressed treats it like the start page, so Back then closes
     * the activity.
     */
    private String blankUrl = "file:///android_asset/html/blank_page.html";
    /**
     * Written by onPageStarted on the UI thread and read by ScanAction on the bridge thread;
     * volatile makes each new value visible to the bridge.
     */
    private volatile String currentPageUrl;

    /**
     * Maps a request key to the page's original request JSON. HTTP requests use ApiCodeResolver
     * codes and photo requests use the fixed key -200112. A new request under the same key
     * replaces the old one, and entries are never removed, so a late result can reuse an old
     * request.
     */
    private Map<Integer, String> pendingCallbacks = new HashMap();

    @Override
    protected Object createPresenter() {
        // Goes through newPresenter, so a subclass can supply a different presenter.
        return newPresenter();
    }

    /**
     * Only "actionKey" is set here, so readIntentExtras reads targetId and targetType as 0. For
     * example, launch(ctx, 2) opens the report page with targetId 0.
     */
    public static void launch(Context context, int actionType) {
        Intent intent = new Intent(context, JWH5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("actionKey", actionType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Runs before setupViews, so the language is set before loadActionPage reads the title
        // strings.
        LanguageUtils.setLanguage(this, LanguageUtils.getLanguage(this));
        readIntentExtras();
        setupViews();
    }

    /**
      * Extract parameter data from this Intent.
      */
    private void readIntentExtras() {
        Intent localIntent = getIntent();
        // A missing intent or bundle leaves every field at 0, and action 0 matches no page.
        if (localIntent == null) {return;}
        Bundle bundle = localIntent.getExtras();
        if (bundle == null) {return;}
        this.actionType = bundle.getInt("actionKey");
        this.targetId = bundle.getLong("targetId");
        this.targetType = bundle.getInt("targetType");
    }

    /**
     * Set up the views, the WebView and the JS interface.
     */
    private void setupViews() {

        // Every id looked up here must exist in activity_h5, or the later calls on these views
        // fail.
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        topShadeLayout = (RelativeLayout) findViewById(R.id.rl_top_shade);

        webView = (WebView) findViewById(R.id.wv_myincome);

        titleView = (TextView) findViewById(R.id.tv_top_title);

        // Cache, history and form data are cleared first, so each open starts without state left
        // by an earlier one.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the bridge and for the javascript: URLs that carry every
        // callback.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets page script call window.open without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Together with overview mode below, the page is laid out on its viewport and zoomed out
        // to fit the screen width.
        settings.setUseWideViewPort(true);
        // Allow HTTP images and media inside HTTPS pages.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLoadWithOverviewMode(true);
        // Network images are not blocked; when they actually load is governed by
        // LoadsImagesAutomatically below.
        settings.setBlockNetworkImage(false);

        //Set the app cache path and size
        settings.setAppCachePath(getCacheDir().getPath());
        // Existing size is 20 × 1024 × 1024 = 20,971,520 bytes; onReachedMaxAppCacheSize may grant
        // more.
        settings.setAppCacheMaxSize(20 * 1024 * 1024); // 20M
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control获取数据.
        settings.setAppCacheEnabled(true);

        // Both clients are set before the first load, so onPageStarted records currentPageUrl for
        // the very first page.
        webView.setWebViewClient(new H5WebViewClient());
        webView.setWebChromeClient(new H5ChromeClient());

        // Below KitKat, images are held back until onPageFinished turns them on, so text loads
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        // The load is posted through loadUrlOnUi, so it runs after this method returns; by then
        // the interface below is already registered.
        loadActionPage();

        // Page script reaches ScanAction as window.webkit.ScanAction(json); only methods marked
        // @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new JsBridge(), "webkit");
    }

    /**
     * Set action and url data.
     */
    private void loadActionPage() {
        // Each case sets the title and builds pageUrl as a source URL plus "?" and a timestamp.
        // For example, U becomes U?T, so each open requests a fresh URL rather than a cached copy.
        // Cases 1 to 4 read ConfigUtils; cases 5 to 7 read the user info manager.
        switch (this.actionType) {
            case 1:
                titleView.setText(getResources().getString(R.string.Wallet_my_income));
                if(!initialized) {
                    pageUrl = ConfigUtils.getExchangeCashUrl(this) + "?" + DateUtils.getTimestamp();
                } else {
                    pageUrl = ConfigUtils.getExchangeCashUrl(this) + "?" + DateUtils.getTimestamp();
                }
                break;
            case 2:
                titleView.setText(getResources().getString(R.string.System_report));
                if(!initialized) {
                    pageUrl = ConfigUtils.getReportUrl(this) + "?" + DateUtils.getTimestamp();
                } else {
                    pageUrl = ConfigUtils.getReportUrl(this) + "?" + DateUtils.getTimestamp();
                }
                break;

            case 3:
                titleView.setText(getResources().getString(R.string.questionnaire_survey));
                if(!initialized) {
                    pageUrl = ConfigUtils.getChatCallQuestionnaireUrl(this) + "?" + DateUtils.getTimestamp();
                } else {
                    pageUrl = ConfigUtils.getChatCallQuestionnaireUrl(this) + "?" + DateUtils.getTimestamp();
                }
                break;

            case 4:
                titleView.setText(getResources().getString(R.string.invite_share_title));
                if(!initialized) {
                    pageUrl = ConfigUtils.getShareInviteUrl(this) + "?" + DateUtils.getTimestamp();
                } else {
                    pageUrl = ConfigUtils.getShareInviteUrl(this) + "?" + DateUtils.getTimestamp();
                }
                break;
            case 5:
                titleView.setText(getResources().getString(R.string.Wallet_recharge));
                pageUrl = ManagerProvider.getUserInfoManager(getActivityContext()).getRechargeUrl() + "?" + DateUtils.getTimestamp();
                break;
            case 6:
                //用户协议
                titleView.setText(getResources().getString(R.string.rules));
                pageUrl = ManagerProvider.getUserInfoManager(getActivityContext()).getRulesUrl() + "?" + DateUtils.getTimestamp();
                break;
            case 7:
                //活动规则
                titleView.setText(getResources().getString(R.string.hd_gz));
                pageUrl = ManagerProvider.getUserInfoManager(getActivityContext()).getActivityRulesUrl() + "?" + DateUtils.getTimestamp();
                break;
        }

        // For cases 1 to 7 the appended query keeps pageUrl non-empty, so this check skips loading
        // only when no case matched.
        if (!StringUtils.isEmpty(pageUrl)) {
            if(initialized) {
                // Otherwise baseUrl keeps the HttpHelper default set at construction.
                baseUrl = UrlUtil.getBaseUrl(pageUrl);
            }
            this.loadUrlOnUi(pageUrl);
        }
        LogUtils.logger.debug(logTag, "setActionData url : " + pageUrl);
        LogUtils.logger.debug(logTag, "setActionData base_url : " + baseUrl);
    }

    /**
     * Network callback method.
     * @param requestAction Callback request id
     * @param isSuccess The result of the request
     * @param responseInfo Request answer
     */
    @Override
    public void onResult(int requestAction, boolean isSuccess, JSONObject responseInfo) {
        // Called with the key that disposeHttpRequest stored; the result is wrapped in the page's
        // original envelope and returned through JRecatCallback.
        String requestString = responseInfo.toString();
        if(StringUtils.isEmpty(requestString)) {return;}
        try {
            // With no stored request for this key, get gives null and the parse below throws; the
            // catch logs it and the page gets no callback.
            String requestJson = pendingCallbacks.get(requestAction);
            JSONObject requestObject = new JSONObject(requestJson);
            String requestId = requestObject.getString("Request_method");
            String callbackFunction = requestObject.getString("callbackfunction");
            Map<String, Object> extendios = new HashMap();
            extendios.put("callbackfunction", callbackFunction);
            extendios.put("Request_method", requestId);
            // The server response goes back whole, as the extendios value, beside the page's own
            // callbackfunction and Request_method.
            extendios.put("extendios", responseInfo);
            JSONObject jsonExtendios = new JSONObject(extendios);
            String sendString = jsonExtendios.toString();
            LogUtils.logger.debug(logTag, "Send onReqestHttpCallback request jsonExtendios : " + sendString);
            // jsString escapes the JSON because it sits inside a single-quoted JavaScript string.
            this.loadUrlOnUi("javascript:JRecatCallback('" + jsString(sendString) + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Monitor the upload photos and delete photo callback method - callback js.
     */
    @Override
    public void showUploadedPaths(List<String> paths) {
        // Upload and delete results take the same path; only the log line differs.
        LogUtils.logger.debug(logTag, "onPhotoUploadSuccessCB...");
        sendPhotoCallback(paths);
    }

    @Override
    public void setImagePaths(List<String> paths) {
        LogUtils.logger.debug(logTag, "onPhotoDeleteCB...");
        sendPhotoCallback(paths);
    }

    /**
     * Call back the base method to upload the pictures.
     */
    private void sendPhotoCallback(List<String> imgsPath) {
        // Answers the last "upimg" event. disposeEvent stored the whole ScanAction request under
        // -200112, and its eventing and data are echoed back with the version, the language and
        // the image paths. If no upimg request came first, the lookup gives null, the parse fails
        // and the catch drops the callback.
        try {
            String requestJson = pendingCallbacks.get(-200112);
            JSONObject requestObject = new JSONObject(requestJson);
            String requestId = requestObject.getString("Request_method");
            String callbackFunction = requestObject.getString("callbackfunction");
            JSONObject extendios = requestObject.getJSONObject("extendios");
            Map<String, Object> resultMap = new HashMap();
            resultMap.put("callbackfunction", callbackFunction);
            resultMap.put("Request_method", requestId);
            Map<String, Object> resultDataMap = new HashMap();
            String version = DeviceUtils.getVersionName(this);
            String language = LanguageUtils.getLanguageCode(this);
            resultDataMap.put("version", version);
            resultDataMap.put("language", language);
            // The stored request must still hold eventing and data in its extendios, or
            // getString/getJSONObject throws and nothing is sent.
            String eventing = extendios.getString("eventing").trim();
            JSONObject data = extendios.getJSONObject("data");
            resultDataMap.put("eventing", eventing);
            resultDataMap.put("data", data);
            // new JSONObject(Map) wraps nested maps and lists, so this list becomes a JSON array
            // of path strings and resultDataMap becomes a JSON object.
            resultDataMap.put("imgs", imgsPath);
            resultMap.put("extendios", resultDataMap);
            String resultJsonString = new JSONObject(resultMap).toString();
            LogUtils.logger.debug(logTag, "Send photoDispose request jsonExtendios : " + resultJsonString);
            this.loadUrlOnUi("javascript:JRecatCallback('" + jsString(resultJsonString) + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Js to encapsulate callback.
     */
    final class JsBridge {

        /**
         * Bridge methods run on a WebView background thread, not the UI thread, which is why loads
         * go through loadUrlOnUi. The call is served only while currentPageUrl passes isAppPage,
         * so a page from another host gets no reply. The message must contain Request_method,
         * callbackfunction and an extendios object, even for E100101; if any is missing, the
         * JSONException is logged and nothing is sent. For example,
         * {"Request_method":"E100101","callbackfunction":"f","extendios":{}} reaches
         * disposeVersion.
         */
        @android.webkit.JavascriptInterface
        public void ScanAction(String respponse) {
            LogUtils.logger.debug(logTag, "ScanAction respponse string : " + respponse);
            if (!isAppPage(currentPageUrl)) {
                LogUtils.logger.debug(logTag, "ScanAction ignored for page : " + currentPageUrl);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(respponse);
                String request_method = jsonObject.getString("Request_method");
                String callbackfunction = jsonObject.getString("callbackfunction");
                JSONObject extendios = jsonObject.getJSONObject("extendios");
                LogUtils.logger.debug(logTag, "\nScanAction respponse request_method : " + request_method
                        + "\ncallbackfunction : " + callbackfunction + "\nextendios : " + extendios);

                // An unknown Request_method falls through every branch and is ignored.
                if (request_method.equals("E100101")) {
                    // Version number.
                    disposeVersion(callbackfunction, request_method);
                } else if (request_method.equals("E100201")) {
                    // Json string sent to the background, the body data instruction method.
                    disposeHttpRequest(extendios, respponse);
                } else if (request_method.equals("E100301")) {
                    // Specific local page data processing.
                    String localPage = extendios.getString("localpage");
                    if (localPage.equals("myincome")) {
                        // Cash out the page.
                        disposeWithdrawal(callbackfunction, request_method);
                    } else if (localPage.equals("report")) {
                        // Report page.
                        disposeReport(callbackfunction, request_method);
                    } else if (localPage.equals("feedback")) {
                        // Pages of feedback.
                    } else if (localPage.equals("invie")) {
                        // Page to invite to share.
                        disposeSystemShare(callbackfunction, request_method);
                    }else if (localPage.equals("payService")) {
                        // Information in the callback recharge center.
                        disposePaymentInfo(callbackfunction, request_method);
                    }
                } else if (request_method.equals("E100401")) {
                    // Event handling, on the UI thread: bridge calls come on a WebView thread, and
                    // events change views and show dialogs.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            disposeEvent(extendios, respponse);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Version number.
         * @param callbackfunction Callback method name
         * @param request_method Request id
         */
        private void disposeVersion(String callbackfunction, String request_method) {
            // Sends only the app version name and the language code, nested under extendios.
            Map<String, Object> extendios = new HashMap();
            extendios.put("callbackfunction", callbackfunction);
            extendios.put("Request_method", request_method);
            Map<String, Object> extendiosMap = new HashMap();
            String version = DeviceUtils.getVersionName(JWH5Activity.this);
            String language = LanguageUtils.getLanguageCode(JWH5Activity.this);
            extendiosMap.put("version", version);
            extendiosMap.put("language", language);
            extendios.put("extendios", extendiosMap);
            JSONObject jsonExtendios = new JSONObject(extendios);
            String sendString = jsonExtendios.toString();
            LogUtils.logger.debug(logTag, "Send disposeVersion request jsonExtendios : " + sendString);
            loadUrlOnUi("javascript:JRecatCallback('" + jsString(sendString) + "')");
        }

        /**
         * Details for withdrawal.
         * @param callbackfunction Callback method name
         * @param request_method Request id
         */
        private void disposeWithdrawal(String callbackfunction, String request_method) {
            // Everything comes from the cached current user and ConfigUtils. attestation is true
            // only when getIsVerified() returns exactly 1.
            Map<String, Object> extendios = new HashMap();
            extendios.put("callbackfunction", callbackfunction);
            extendios.put("Request_method", request_method);
            JWUserBean userBean = UserCache.getCurrentUser();
            int money = userBean.getGold();
            String userName = userBean.getNickname();
            String headimgurl = userBean.getFirstAvatar();
            boolean isRealName = userBean.getIsVerified() == 1;
            Map<String, Object> extendiosMap = new HashMap<String, Object>();
            extendiosMap.put("avatar", headimgurl);
            extendiosMap.put("withdrawals_grade", ConfigUtils.getWithdrawalsGradeValue(JWH5Activity.this));
            extendiosMap.put("nickname", userName);
            extendiosMap.put("gold", money);
            extendiosMap.put("attestation", isRealName);
            extendiosMap.put("exchange_coin_rate", ConfigUtils.getExchangeCoinRate(JWH5Activity.this));
            extendiosMap.put("version", DeviceUtils.getVersionName(JWH5Activity.this));
            extendiosMap.put("exchange_cash_rate", ConfigUtils.getExchangeCashRate(JWH5Activity.this));
            extendiosMap.put("withdrawals_amount",  ConfigUtils.getWithdrawalsAmount(JWH5Activity.this));
            extendiosMap.put("language", LanguageUtils.getLanguageCode(JWH5Activity.this));
            extendios.put("extendios", extendiosMap);
            JSONObject jsonExtendios = new JSONObject(extendios);
            String resultJsonString = jsonExtendios.toString();
            LogUtils.logger.debug(logTag, "Send disposeWithdrawal request jsonExtendios : " + resultJsonString);
            loadUrlOnUi("javascript:JRecatCallback('" + jsString(resultJsonString) + "')");
        }

        /**
         * Report functionality.
         * @param callbackfunction Callback method name
         * @param request_method Request id
         */
        private void disposeReport(String callbackfunction, String request_method) {
            // Returns the version together with targetId and targetType from the launching intent.
            try {
                Map<String, Object> extendios = new HashMap();
                extendios.put("callbackfunction", callbackfunction);
                extendios.put("Request_method", request_method);
                Map<String, Object> extendiosMap = new HashMap<String, Object>();

                String version = DeviceUtils.getVersionName(JWH5Activity.this);
                extendiosMap.put("version", version);

                extendiosMap.put("targetId", targetId);
                extendiosMap.put("targetType", targetType);

                extendios.put("extendios", extendiosMap);
                JSONObject jsonExtendios = new JSONObject(extendios);
                String resultJsonString = jsonExtendios.toString();
                LogUtils.logger.debug(logTag, "Send disposeReport request jsonExtendios : " + resultJsonString);
                loadUrlOnUi("javascript:JRecatCallback('" + jsString(resultJsonString) + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Send the invite-share data to the page.
         * @param callbackfunction Callback method name
         * @param request_method Request id
         */
        private void disposeSystemShare(String callbackfunction, String request_method) {
            try {
                Map<String, Object> extendios = new HashMap();
                extendios.put("callbackfunction", callbackfunction);
                extendios.put("Request_method", request_method);
                Map<String, Object> extendiosMap = new HashMap<String, Object>();
                String version = DeviceUtils.getVersionName(JWH5Activity.this);
                String language = LanguageUtils.getLanguageCode(JWH5Activity.this);
                // These locals shadow the targetId and targetType fields; they hold the website
                // URL and the invite reward gold, sent under "targetId" and
                // "share_invie_reward_gold".
                String targetId = ConfigUtils.getWebsiteUrl(JWH5Activity.this);
                String targetType = ConfigUtils.getShareInviteRewardGold(JWH5Activity.this);
                extendiosMap.put("version", version);
                extendiosMap.put("language", language);
                extendiosMap.put("targetId", targetId);
                extendiosMap.put("share_invie_reward_gold", targetType);
                extendios.put("extendios", extendiosMap);
                JSONObject jsonExtendios = new JSONObject(extendios);
                String resultJsonString = jsonExtendios.toString();
                LogUtils.logger.debug(logTag, "Send disposeSystemShare request jsonExtendios : " + resultJsonString);
                loadUrlOnUi("javascript:JRecatCallback('" + jsString(resultJsonString) + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Forward an HTTP request from the page to the presenter.
         * @param ios Request description (method, url, data)
         * @param httpRequest Original request json, kept for the callback
         */
        private void disposeHttpRequest(JSONObject ios, String httpRequest) {
            // method and url are required. data is read only when method is exactly "post"; for
            // any other method the presenter receives null data.
            try {
                String method = ios.getString("method");
                String url = ios.getString("url");
                String data = null;
                if (method.equals("post")) {
                    JSONObject postJson = ios.getJSONObject("data");
                    data = postJson.toString();
                }

                // The key is stored before the request starts and is derived from the HttpHelper
                // base URL, not the baseUrl field. onResult looks up the same code, so the
                // presenter's result must carry it as requestAction. Two requests to the same url
                // share a key, so the second replaces the first.
                pendingCallbacks.put(ApiCodeResolver.getInstance().getCode(HttpHelper.getBaseUrl() + "/" + url), httpRequest);
                JWWebPresenter presenter = (JWWebPresenter) getPresenter();
                presenter.requestH5(method, url, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Payment information entered to get the callback.
         * @param callbackfunction Callback method name
         * @param request_method Request id
         */
        private void disposePaymentInfo(String callbackfunction, String request_method) {
            // Returns the version and the pay account and user name held by the user info manager.
            try {
                Map<String, Object> extendios = new HashMap();
                extendios.put("callbackfunction", callbackfunction);
                extendios.put("Request_method", request_method);
                Map<String, Object> extendiosMap = new HashMap<String, Object>();
                String version = DeviceUtils.getVersionName(JWH5Activity.this);
                extendiosMap.put("version", version);
                extendiosMap.put("payAccount", ManagerProvider.getUserInfoManager(getActivityContext()).getPayAccount());
                extendiosMap.put("userName", ManagerProvider.getUserInfoManager(getActivityContext()).getPayUserName());
                extendios.put("extendios", extendiosMap);
                JSONObject jsonExtendios = new JSONObject(extendios);
                String resultJsonString = jsonExtendios.toString();
                LogUtils.logger.debug(logTag, "Send disposeReport request jsonExtendios : " + resultJsonString);
                loadUrlOnUi("javascript:JRecatCallback('" + jsString(resultJsonString) + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Various types of events to deal with follow-up work.
         */
        private void disposeEvent(JSONObject data, String respponse) {
            // Runs on the UI thread through the E100401 branch. eventing and data.codemsg are
            // required and trimmed; a missing key is logged and dropped.
            try {
                String eventing = data.getString("eventing").trim();
                JSONObject dataObject = data.getJSONObject("data");
                String codemsg = dataObject.getString("codemsg").trim();
                LogUtils.logger.debug(logTag, "disposeEvent eventing : " + eventing + " codemsg : " + codemsg);
                // mode events set the header shade's alpha to 0.5 or 0; any other codemsg leaves
                // it unchanged.
                if(eventing.equals("mode")) {
                    if(codemsg.equals("openheader")) {
                        topShadeLayout.setAlpha(0.5f);
                    } else if(codemsg.equals("closeheader")) {
                        topShadeLayout.setAlpha(0f);
                    }
                }
                else if (eventing.equals("alert")) {
                    // Each alert code selects one string resource shown as a dialog; an unlisted
                    // code shows nothing.
                    if (codemsg.equals("2018001")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Web_cannot_withdraw), true, false);
                    } else if (codemsg.equals("2018002")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Web_insufficient_balance), true, false);
                    } else if (codemsg.equals("2018003")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Web_paypal_error), true, false);
                    } else if (codemsg.equals("2018004")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Web_callback_isnull), true, false);
                    } else if (codemsg.equals("2018005")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Web_empty_withdraw_unable), true, false);
                    } else if (codemsg.equals("2018006")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Web_exchange_amount_empty), true, false);
                    } else if (codemsg.equals("2018007")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Web_unchioce_standard), true, false);
                    } else if (codemsg.equals("2018008")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Web_exchange_insufficient), true, false);
                    } else if (codemsg.equals("2018009")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Web_unverify_notconvert), true, false);
                    } else if (codemsg.equals("2018010")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Web_checkpaypal_first), true, false);
                    } else if (codemsg.equals("2018011")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Web_data_unusual), true, false);
                    } else if (codemsg.equals("2018012")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Web_feedback_content_empty), true, false);
                    } else if (codemsg.equals("2018013")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Web_empty_exchange_unable), true, false);
                    } else if (codemsg.equals("2018014")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Web_report_need_screenshot), true, false);
                    }
                } else if (eventing.equals("report_alert")) {
                    // Only codemsg "1000" counts as success; any other value shows Request_fail.
                    if (codemsg.equals("1000")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Tip_report_succ), true, true);
                    } else {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Request_fail), true, false);
                    }
                } else if(eventing.equals("feedback_alert")) {
                    LogUtils.logger.debug(logTag, "disposeEvent codemsg : " + codemsg);
                    if (codemsg.equals("1000")) {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Feedback_success), true, true);
                    } else {
                        ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Request_fail), true, false);
                    }
                } else if(eventing.equals("jump_page")) {
                    // A path not starting with "http" (which also covers https) is joined to
                    // baseUrl. For example, codemsg "help.html" with baseUrl B loads
                    // "B/help.html".
                    if(!codemsg.startsWith("http")) {
                        codemsg = baseUrl + "/" + codemsg;
                    }
                    LogUtils.logger.debug(logTag, "jump_page url : " + codemsg);
                    loadUrlOnUi(codemsg);
                }  else if(eventing.equals("back")) {
                    finish();
                } else if(eventing.equals("SystemShare")) {
                } else if(eventing.equals("upimg")) {
                    // The whole request is kept so sendPhotoCallback can later echo its eventing
                    // and data with the chosen paths.
                    pendingCallbacks.put(-200112, respponse);
                    // Here codemsg is itself a JSON string holding type, maximg and hasimg_num.
                    JSONObject imgsJson = new JSONObject(codemsg);
                    String type = imgsJson.getString("type");
                    if (type.equals("up")) {
                        String maximg = imgsJson.getString("maximg");
                        String hasimg_num = imgsJson.getString("hasimg_num");
                        // The number still allowed: maximg "9" and hasimg_num "3" give 6; a result
                        // of 0 or less is raised to 1 below.
                        int needImagesCount = Integer.valueOf(maximg) - Integer.valueOf(hasimg_num);
                        JWWebPresenter presenter = (JWWebPresenter) getPresenter();
                        presenter.setCropEnabled(false);
                        presenter.showSingleImageSheet(needImagesCount <= 0 ? 1 : needImagesCount);
                    } else if (type.equals("Delete_or_replace")) {
                        JWWebPresenter presenter = (JWWebPresenter) getPresenter();
                        presenter.setCropEnabled(false);
                        presenter.showSingleImageSheetWithDelete(1);
                    }
                } else if(eventing.equals("contact")) {
                    // finish only schedules the close, so the activity context can still start the
                    // chat screen. The chat partner is looked up by the current user's own id in
                    // the friend manager.
                    finish();
                    JWChatScreenActivity.start(getActivityContext(), new JWUserBean(ManagerProvider.getFriendManager(getActivityContext()).getUserById(Long.valueOf(ManagerProvider.getUserInfoManager(getActivityContext()).getUserId()))));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every navigation is loaded in this same WebView, and returning true stops the system from
     * handling it elsewhere.
     */
    public class H5WebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            LogUtils.logger.debug(logTag, "onPageStarted url : " + url);
            // Set before the new page's script runs, so ScanAction checks against the page now
            // loading; the prompt dialog stays up until onPageFinished.
            currentPageUrl = url;
            super.onPageStarted(webView, url, bitmap);
            JWWebPresenter presenter = (JWWebPresenter) getPresenter();
            presenter.startPromptDialog();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            LogUtils.logger.debug(logTag, "onPageFinished url : " + url);
            // Turns on the images held back below KitKat in setupViews.
            if (JWH5Activity.this.webView.getSettings().getLoadsImagesAutomatically() == false) {
                JWH5Activity.this.webView.getSettings().setLoadsImagesAutomatically(true);
            }
            JWWebPresenter presenter = (JWWebPresenter) getPresenter();
            presenter.dismissPromptDialog();
            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.logger.debug(logTag, "onReceivedError");
            ToastUtils.showDialogIfActivity(JWH5Activity.this, getResources().getString(R.string.Server_no_network), true, false);
            view.loadUrl(blankUrl);
        }
    }

    /**
     * Handles page alerts and app cache quota for the hosted page.
     */
    public class H5ChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Collect the page's alert message and confirm it without showing a dialog.
            alertMessages.add(message);
            LogUtils.logger.info(logTag, "onJsAlert message : " + message);
            // The alert() call in the page stays blocked until the result is confirmed; returning
            // true keeps the system dialog from showing.
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage,
                                             long quota, WebStorage.QuotaUpdater quotaUpdater) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            // Grants twice what was asked: a request for 30 MB raises the quota to 60 MB.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

    }

    /**
     * Whether the url has the scheme and host of the action page or the base url.
     */
    private boolean isAppPage(String url) {
        // Only scheme and host are compared, ignoring case, so port and path do not matter. A URL
        // without a host or scheme never passes, and a null pageUrl or baseUrl is skipped.
        if (url == null) {return false;}
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        if (host == null || scheme == null) {return false;}
        for (String known : new String[]{pageUrl, baseUrl}) {
            if (known == null) {continue;}
            Uri knownUri = Uri.parse(known);
            if (host.equalsIgnoreCase(knownUri.getHost()) && scheme.equalsIgnoreCase(knownUri.getScheme())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The JSON for a single-quoted JavaScript string: backslashes first, so that JSON's own
     * escapes survive the literal, then the quotes.
     */
    private static String jsString(String json) {
        // For example, {"m":"it's"} becomes {"m":"it\'s"}, and a JSON \n becomes \\n, which the
        // JavaScript literal reads back as \n for the page to parse.
        return json.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Load a URL on the WebView's thread.
     */
    private void loadUrlOnUi(final String actionUrl) {
        // WebView calls must run on its own thread, and the bridge methods run elsewhere, so every
        // load is posted; this also delays loads made in setupViews until it returns.
        webView.post(new Runnable() {
            public void run() {
                webView.loadUrl(actionUrl);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the presenter after the superclass has seen it.
        JWWebPresenter presenter = (JWWebPresenter) getPresenter();
        presenter.onActivityResult(requestCode, resultCode, data);

        LogUtils.logger.debug(logTag, "onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode);
    }

    protected JWWebPresenter newPresenter() {
        return new JWWebPresenter(this);
    }

    @Override
    public void onBackPressed() {
        // Back from the start page or the blank page closes the activity even when history
        // remains; from any other page it steps back. For example, start page, then jump_page X:
        // Back returns to the start page, and Back again closes.
        if (webView.canGoBack()) {
            if (webView.getUrl().equals(pageUrl) || webView.getUrl().equals(blankUrl)) {
                super.onBackPressed();
            } else {
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // CookieManager is shared by every WebView in the app, so this removes all of their
        // cookies, not only this page's; the sync manager must be created before getInstance.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // Detach the clients and clear the WebView.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        // With the clients detached and JavaScript off, the page can neither raise callbacks nor
        // reach the bridge after destroy.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }

    @Override
    protected int getLayoutId() {
        // This layout must provide rl_top, rl_top_shade, wv_myincome and tv_top_title for
        // setupViews.
        return R.layout.activity_h5;
    }

}
