/*
 * Carries the splash screen from launch to the next screen. startFromIntent records how the app
 * was started, the SplashModel from createModel sends the requests, and onSuccess and onError
 * receive the results. A code-2 result writes row 1 of the system config table and refreshes the
 * HTTP session. It then either fetches the resource config and waits, or leaves at once and
 * refetches that config in the background. A code-30 result rewrites row 1 and replaces the whole
 * gift table. goNext is the only way out, and it does nothing unless the view is a SplashView.
 */
package com.telrodor.sensenow;

import android.content.Intent;
import android.text.TextUtils;

import com.zaldenor.lifecycle.ActivityStack;
import com.zaldenor.log.Config;
import com.zaldenor.sqlite.bean.config.Gift;
import com.zaldenor.sqlite.bean.config.SystemConfig;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWMItemBean;
import com.telrodor.sensenow.bean.JWSaleItemBean;
import com.telrodor.sensenow.bean.JWSysConfigBean;
import com.telrodor.sensenow.common.utils.AppPrefs;
import com.telrodor.sensenow.common.utils.InformationCollector;
import com.telrodor.sensenow.common.utils.LanguageUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the splash screen's server callbacks, told apart by statusCode. Code 2 stores the system
 * config and decides when to leave. Code 30 caches the resource config and stores its values and
 * gifts. Any other code, success or error, leaves at once.
 */
public class SplashPresenter extends BasePresenter implements ResponseCallback {

    /**
     * Launch origin read from the "source" extra. Any nonzero value counts as a notification start
     * in startFromIntent, but the message extras are read only when it is exactly 1. For example,
     * 2 records Notify with message id "0".
     */
    int source = 0;
    /**
     * Set only on a source-1 start. A later call with another source leaves the earlier value in
     * place.
     */
    boolean likeMsg = false;

    public SplashPresenter(Object view) {
        super(view);
    }

    /**
     * Delegates to createModel, so a subclass can supply another SplashModel. requestConfig and
     * reloadSource rely on getModel returning one, because they cast it.
     */
    @Override
    protected Object initModel() {
        return createModel();
    }

    /**
     * Intentionally empty, as is downLoadProgress below; the callback interface requires both.
     */
    @Override
    public void onStart(Request request) {
    }

    @Override
    public void downLoadProgress(Progress progress) {
    }

    /**
     * A code-2 response that is not valid JSON makes the JSONObject constructor throw, and the
     * exception leaves through this method's throws clause before anything is saved.
     */
    @Override
    public void onSuccess(int statusCode, Object response) throws Exception {
        LogUtils.logger.info(TAG,"onSuccess statusCode : "+statusCode);
        if(statusCode == 30){
            // Splash resources are refreshed only when isDownLoadFile accepts the response. The
            // system config preference and the tables below are written either way.
            if(isDownLoadFile(response.toString())) {
                LogUtils.logger.info(TAG,"onSuccess download source...rst : "+response);
                SplashResourceManager.getInstance(getContext()).updateResources(response.toString());
            }
            AppPrefs.saveSysConfig(JWApplication.getAppContext(), response.toString());
            // The config list fills row 1 (its fields are named after the config names) and the
            // gift table: each sale joined with its item, in the current language.
            JWConfigBean configBean = UserCache.getConfigBean(JWApplication.getAppContext());
            // If two config entries share a name, addProperty overwrites the earlier one, so the
            // last entry wins. Gson's default mapping ignores names that match no SystemConfig
            // field.
            JsonObject values = new JsonObject();
            for (JWSysConfigBean value : configBean.getSysConfig()) values.addProperty(value.getName(), value.getValue());
            SystemConfig sysConfig = GsonHolder.getGson().fromJson(values, SystemConfig.class);
            // Fixed id 1 keeps a single config row; the code-2 branch writes the same id.
            sysConfig.setId(1l);
            ManagerProvider.getSystemConfigManager(JWApplication.getAppContext()).saveConfig(sysConfig);
            List<Gift> gifts = new ArrayList<>();
            // Nested join, sales × items. A sale whose itemId matches no item yields no gift, and
            // one that matches two items yields two gifts. Example: sales with itemIds 7, 7, 9
            // against items 7 and 8 give two gifts, both built from item 7.
            for (JWSaleItemBean sale : configBean.getSaleItem()) {
                for (JWMItemBean item : configBean.getMItem()) {
                    if (item.getId() != sale.getItemId()) continue;
                    Gift gift = new Gift();
                    gift.setId(sale.getId());
                    gift.setItemId(sale.getItemId());
                    gift.setCoin(sale.getCoin());
                    gift.setNum(sale.getNum());
                    gift.setRemark(sale.getRemark());
                    gift.setName(item.getName());
                    gift.setImgUrl(item.getImgUrl());
                    gift.setEffectUrl(item.getEffectUrl());
                    gift.setGroupId(item.getGroupId());
                    gift.setFlag(item.getFlag());
                    // The language is taken at save time, so the cached gifts carry whatever
                    // language was current when this response arrived.
                    gift.setLanguage(LanguageUtils.getLanguage(JWApplication.getAppContext()));
                    gifts.add(gift);
                }
            }
            // Clear then save replaces the whole table. An empty join therefore leaves the gift
            // table empty rather than keeping old rows.
            ManagerProvider.getGiftManager(JWApplication.getAppContext()).clearGifts();
            ManagerProvider.getGiftManager(JWApplication.getAppContext()).saveGifts(gifts);
            // Leaves only while the splash activity is still on the stack. A config refresh that
            // arrives after the splash has closed stores the data without navigating.
            if(ActivityStack.getInstance().hasActivity("JWSplashActivity")) {
                goNext();
            }
        } else if(statusCode == 2){
            JSONObject rst = new JSONObject(response.toString());
            SystemConfig config = new SystemConfig();
            config.setId(1l);
            // Each key has its own try, because getString throws on a missing key. An absent key
            // leaves only that one field unset while the rest are still filled.
            try{ config.setFile(rst.getString("file")); }catch (Exception e){}
            try{config.setFile_srv(rst.getString("file_srv"));}catch (Exception e){}
            try{config.setWebrtc(rst.getString("webrtc"));}catch (Exception e){}
            try{config.setChat(rst.getString("chat"));}catch (Exception e){}
            try{config.setCountry(rst.getString("country"));}catch (Exception e){}
            // getString never returns null, so any present base_host, even an empty one, ends up
            // in new_service_url. Only a missing key leaves the field unset.
            try {
                String base_host = rst.getString("base_host");
                if(TextUtils.isEmpty(base_host)){
                    config.setNew_service_url("");
                } else {
                    config.setNew_service_url(base_host);
                }
            }catch (Exception e){}

            // These two keys share one try. If now_service is missing, now_online_time is not read
            // either. If only now_online_time is missing, now_service is already set.
            try{config.setNow_service(rst.getString("now_service"));
                String now_online_time = rst.getString("now_online_time");
                LogUtils.logger.info(TAG,"时间:"+now_online_time);
                config.setNow_online_time(now_online_time);
            }catch (Exception e){}
            ManagerProvider.getSystemConfigManager(JWApplication.getAppContext()).save(config);
            // The session is refreshed after the new service values are saved.
            HttpHelper.refreshSession();
            // With no stored resource config, the splash does not leave here. It requests the
            // config and stays open until a later callback calls goNext.
            if(TextUtils.isEmpty(AppPrefs.getSysConfig(getContext()))){
                requestConfig();
            }
            else{
                // With a stored config, the splash can leave now using that copy. A background
                // thread refetches the config after 500 ms.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An interrupt ends the wait early. The stack trace is printed and the
                            // request is still made.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        requestConfig();  // 重新请求配置
                    }
                }).start();
                LogUtils.logger.debug(TAG,"** JWHttpHelper :"+HttpHelper.baseUrl);
                LogUtils.logger.debug(TAG,"**  JWHttpHelper :"+HttpHelper.getBaseUrl());
                // Called right after the thread starts, without waiting for the refetch.
                goNext();
            }
        } else {
            LogUtils.logger.debug(TAG,"JWHttpHelper -- statusCode:"+statusCode);
            goNext();
        }
    }

    @Override
    public void onError(int statusCode, int errorCode, String errorMessage) {
        // Only errorCode goes to the base handler; statusCode is used below to decide whether to
        // leave.
        super.onError(errorCode);
        // A failed code-2 or code-30 request does not leave. Unless another success callback
        // arrives later, the splash stays on screen.
        if(statusCode != 30 && statusCode != 2) {
            LogUtils.logger.debug(TAG,"JWHttpHelper -- oError");
            goNext();
        }
    }

    /**
     * Starts the resource config request; its result comes back through this presenter's
     * callbacks.
     */
    public void requestConfig(){
        ((SplashModel) getModel()).getConfigForHttp();
    }

    public void reloadSource(){
        ((SplashModel) getModel()).loadSystemSource();
    }

    /**
     * goNext routes every exit through this check, so a view that is not a SplashView is never
     * navigated.
     */
    public void goNext(){
        if(this.getView() instanceof SplashView){
            ((SplashView) this.getView()).openNextScreen();
        }
    }

    /**
     * A null intent leaves source as it was, initially 0, so the start is recorded as Main with
     * message id "0" and type 0.
     */
    public void startFromIntent(Intent intent){
        int msgId = 0;
        int msgType = 0;
        if(intent != null){
            source = intent.getIntExtra("source", 0);
            if(source == 1) {
                msgType = intent.getIntExtra("msgtype", 0);
                msgId = intent.getIntExtra("msgid", 0);
                likeMsg = intent.getBooleanExtra("isLikeMsg", false);
            }
        }
        // Only 0 maps to Main; every other source value maps to Notify.
        Config.StartType startType = source == 0 ? Config.StartType.Main : Config.StartType.Notify;
        // msgId is sent as its decimal text, for example 42 becomes "42", and it stays "0" when no
        // message extras were read.
        InformationCollector.getInstance(getContext()).recordDevice(startType.value(), msgId + "", msgType);
    }

    /**
     * Override point used by initModel; the presenter passes itself so the model can report back
     * to it.
     */
    protected SplashModel createModel(){
        return new SplashModel(this);
    }


}
