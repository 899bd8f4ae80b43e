/*
 * Wraps the app's HTTP API calls and delivers their results to the one ResponseCallback given at
 * construction. Most request methods build a parameter map and pass it to HttpHelper with the
 * shared stringCallback. That callback forwards start and finish to the listener. On success it
 * parses the body's integer "code" and checks it against ApiUrls.errorCodes before calling the
 * listener's onSuccess, and otherwise calls onError. The code handed to the listener comes from
 * ApiCodeResolver for the request URL, so one listener can tell the calls apart. Overloads that
 * take their own callback skip this routing, and getAnsyUserConfig and getSynActiveStatus run
 * blocking requests and return parsed lists.
 */
package com.telrodor.sensenow.base;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrodor.sensenow.api.ApiCodeResolver;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.bean.JWActiveStatusBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.common.utils.Base64Utils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.SignatureUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses reach the listener through pListener or getListener and can override the onXxxOfModel
 * hooks, which are protected or public.
 */
public class BaseModel {

    /**
     * createOrder uses this string both to cancel pending requests and as the tag for its new one.
     */
    static final String TAG_CREATE_ORDER = "createOrder";

    /**
     * Receives every result routed through stringCallback; onFinishOfModel tolerates null here,
     * but onErrorOfModel and onSuccessOfModel call it without a check.
     */
    protected ResponseCallback pListener;

    public BaseModel(ResponseCallback listener) {
        pListener = listener;
    }

    public ResponseCallback getListener() {
        return pListener;
    }
    //==============================================================================================request callback=====================================================================================
    protected StringCallback stringCallback = new StringCallback() {

        // One instance is shared by every request this model sends without its own callback, so
        // each of them reports through the same listener; each override forwards to an
        // onXxxOfModel hook.
        @Override
        public void onStart(Request<String, ? extends Request> request) {
            super.onStart(request);
            onStartOfModel(request);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            onFinishOfModel();
        }

        @Override
        public void onSuccess(Response<String> response) {
            // Any other exception from onSuccessOfModel, such as one thrown by the listener's
            // onSuccess, is only printed.
            try {
                onSuccessOfModel(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Response<String> response) {
            super.onError(response);
            onErrorOfModel(response);
        }

    };

    protected void onStartOfModel(Request<String, ? extends Request> request) {
        // A null listener throws NullPointerException here, which is caught and printed, so the
        // request still goes ahead.
        try {
            getListener().onStart(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFinishOfModel() {
        if (getListener() != null) {
            getListener().onFinish();
        }
    }

    /**
     * The listener gets the URL-resolved code, defaulting to 1, plus the HTTP status, which is 200
     * when this is reached from onSuccessOfModel for a bad body or an unlisted server code.
     */
    public void onErrorOfModel(Response<String> response) {
        int responseCode = response.code();
        LogUtils.logger.error("JWBaseModelImpl", "response code : " + responseCode);
        int code = 1;
        try {
            // Reads the URL from the raw response; if that or the lookup throws, code stays 1.
            String url = response.getRawResponse().request().url().url().toString();
            code = ApiCodeResolver.getInstance().getCode(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getListener().onError(code, responseCode, response);
    }

    protected void onSuccessOfModel(Response<String> response) throws Exception {
        // Takes the URL from the raw call's request, not the raw response as onErrorOfModel does;
        // if this or the lookup throws, stringCallback prints it and the listener gets neither
        // onSuccess nor onError.
        String url = response.getRawCall().request().url().url().toString();
        int code = ApiCodeResolver.getInstance().getCode(url);
        int responseCode = response.code();
        // A non-200 status is reported before the body is read at all.
        if (responseCode != 200) {
            onErrorOfModel(response);
            return;
        }
        String body = response.body();
        int serverCode;
        // A body that is not JSON or has no integer "code" is handed to onErrorOfModel.
        try {
            JSONObject jsonObject = new JSONObject(body);
            serverCode = jsonObject.getInt("code");
        } catch (Exception e) {
            e.printStackTrace();
            onErrorOfModel(response);
            return;
        }
        // Success requires the server code to appear in ApiUrls.errorCodes; any code not listed
        // there goes to onErrorOfModel with HTTP status 200.
        List<Integer> serverCodes = Arrays.asList(ApiUrls.errorCodes);
        if (!serverCodes.contains(serverCode)) {
            onErrorOfModel(response);
            return;
        }

        getListener().onSuccess(code, response);
    }

    public int getHttpResponseCode(Response<String> response) {
        return response.code();
    }

    /**
     * Returns -1 when the body is not JSON or has no integer "code".
     */
    public int getServerCode(Response<String> response) {
        try {
            String body = response.body();
            JSONObject jsonObject = new JSONObject(body);
            int code = jsonObject.getInt("code");
            return code;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the "rst" value read with getString, or null when the body is not JSON or has no
     * "rst".
     */
    public Object getServerResponseData(Response<String> response) {
        try {
            String body = response.body();
            JSONObject jsonObject = new JSONObject(body);
            String data = jsonObject.getString("rst");
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 发送验证码
     *
     */
    public void sendVerificationCode(String... params) {
        // params[0] is the phone code and params[1] the phone number; fewer than two arguments
        // throw ArrayIndexOutOfBoundsException.
        Map<String, Object> requestBody = new HashMap<String, Object>();//请求参数
        requestBody.put("phoneCode", params[0]);
        requestBody.put("phone", params[1]);

        HttpHelper.postJson(ApiUrls.getSendVerifyCodeUrl(), this, requestBody, stringCallback);
    }

    /**
     * 获取好友关注列表
     *
     */
    public void getFollowList(int type, int start, int num, int qt) {
        getFollowList(type, start, num, qt, stringCallback);
    }

    /**
     * A start of 0 is left out of the body, so that request carries no start key.
     */
    public void getFollowList(int type, int start, int num, int qt, StringCallback cb) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        if (start != 0)
            params.put("start", start);

        params.put("num", num);
        params.put("qt", qt);
        HttpHelper.postJson(ApiUrls.getFollowListUrl(), this, params, cb);
    }

    /**
     * 关注
     *
     */
    public void addFollow(long targetUserId) {
        // The target id is appended directly to the follow URL; no parameter map is passed.
        HttpHelper.postJson(ApiUrls.getFollowUrl() + targetUserId, this, stringCallback);
    }

    /**
     * Results go to cb alone, bypassing stringCallback and the listener.
     */
    public void addFollow(long targetUserId, Callback cb) {
        HttpHelper.postJson(ApiUrls.getFollowUrl() + targetUserId, this, cb);
    }

    /**
     * 取消关注
     *
     */
    public void removeFollow(long userId) {
        HttpHelper.postJson(ApiUrls.getUnfollowUrl() + userId, this, stringCallback);
    }


    /**
     * Results go to cb alone, so the listener is never notified.
     */
    public void removeFollowWithCallBack(long userId, StringCallback cb) {
        HttpHelper.postJson(ApiUrls.getUnfollowUrl() + userId, this, cb);
    }

    /**
     * getMeInfo
     */
    public void getMeInfo() {
        HttpHelper.getJson(ApiUrls.getMeUrl(), "meInfo", stringCallback);
    }

    /**
     * getAcceptGiftList
     */
    public void getAcceptGiftList(List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        // Sends the ids as one comma-separated string, whereas getUserConfig and getUserInfoList
        // send them as a list under "ids".
        params.put("uids", getStringOfList(userIds));
        HttpHelper.postJson(ApiUrls.getAcceptGiftListUrl(), this, params, stringCallback);
    }

    /**
     * 接受礼物Item
     */
    public void acceptGift(String itemIds) {
        HttpHelper.postJson(ApiUrls.getAcceptItemUrl() + itemIds, this, stringCallback);
    }


    /**
     * Results go only to cb, not to the listener.
     */
    public void acceptGift(String itemIds, Callback cb) {
        HttpHelper.postJson(ApiUrls.getAcceptItemUrl() + itemIds, this, cb);
    }


    /**
     * 获取用户信息
     */
    public void getUserInfo(String userId) {
        HttpHelper.getJson(ApiUrls.getUserIdUrl() + userId, "userInfo", stringCallback);
    }

    /**
     * 查询用户信息
     */
    public void searchUserInfo(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("query", userId);
        params.put("num", 1);
        HttpHelper.postJson(ApiUrls.getSearchUrl(), "searchUser", params, stringCallback);
    }

    /**
     * 获取用户配置
     */
    public void getUserConfig(String userId) {
        HttpHelper.getJson(ApiUrls.getUserConfigUrl() + userId, "userConfig", stringCallback);
    }

    /**
     * 获取用户配置
     */
    public void getUserConfig(List<Long> userIds) {
        Map<String, Object> param = new HashMap<>();
        param.put("ids", userIds);
        HttpHelper.postJson(ApiUrls.getUserConfigListUrl(), this, param, stringCallback);
    }

    /**
     * 根据id获取用户信息
     */
    public void getUserInfoList(List<Long> userIds) {
        Map<String, Object> param = new HashMap<>();
        param.put("ids", userIds);
        HttpHelper.postJson(ApiUrls.getUserUrl(), this, param, stringCallback);
    }

    /**
     * Runs a blocking request on the calling thread; returns null unless the HTTP status is 200
     * and the server code is 1000, and throws on network, JSON or Gson failures.
     */
    public ArrayList<JWUserConfigBean> getAnsyUserConfig(List<Long> userIds) throws Exception {
        Map<String, Object> param = new HashMap<>();
        param.put("ids", userIds);
        PostRequest<String> postRequest = OkGo.<String>post(ApiUrls.getUserConfigListUrl()).tag("config");
        postRequest.upJson(new JSONObject(param));
        okhttp3.Response response = postRequest.execute();
        if (response.code() == 200) {
            // ResponseBody.string() reads the whole body and closes it.
            String body = response.body().string();
            LogUtils.logger.info("JWFindModel", "服务器返回的内容:" + body);
            JSONObject responseJson = new JSONObject(body);
            int code = responseJson.getInt("code");
            if (code == 1000) {
                String keysString = responseJson.getString("rst");
                Gson gson = GsonHolder.getGson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // JWUserConfigBean items rather than maps.
                Type type = new TypeToken<ArrayList<JWUserConfigBean>>() {
                }.getType();
                return gson.fromJson(keysString, type);
            }
        } else {
            response.close();
        }
        return null;

    }

    /**
     * 获取参数
     */

    public void getConfigForHttp() {
        HttpHelper.getJson(ApiUrls.getCommunityConfigUrl(),this,stringCallback);
    }


    /**
     * 加载资源
     */
    public void loadSystemSource() {
        Map<String, Object> params = new HashMap<>();
        params.put("flag", "all");
        HttpHelper.postJson(ApiUrls.getSourceUrl(), this, params, stringCallback);
    }

    /**
     * 获取用户道具
     */
    public void getUserProp(long userId) {
        HttpHelper.getJson(ApiUrls.getUserPropUrl() + userId, this, stringCallback);
    }

    /**
     * 获取黑名单列表 num开始默认1000
     */
    public void loadBlockList(int num, String start) {
        Map<String, Object> params = new HashMap<>();
        // The num argument is sent as "qt", while "num" is always 1000; an empty start is left
        // out, but a null one is still put.
        params.put("qt", num);
        params.put("num", 1000);
        if (!"".equals(start))
            params.put("start", start);
        HttpHelper.postJson(ApiUrls.getBlacklistUrl(), this, params, stringCallback);
    }

    /**
     * 获取关于我的黑名单列表
     */
    public void loadAboutMeBlockList(int num, String start) {
        // Same parameter rules as loadBlockList, sent to the about-me blacklist URL.
        Map<String, Object> params = new HashMap<>();
        params.put("qt", num);
        params.put("num", 1000);
        if (!"".equals(start))
            params.put("start", start);
        HttpHelper.postJson(ApiUrls.getBlacklistAboutMeUrl(), this, params, stringCallback);
    }

    /**
     * 赠送礼物
     */
    public void sendGift(long targetUserId, long itemId, int num) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", targetUserId);
        params.put("itemId", itemId);
        params.put("num", num);
        HttpHelper.postJson(ApiUrls.getGiveItemUrl(), this, params, stringCallback);
    }

    /**
     * 赠送礼物 返回结果回调
     */
    public void sendGift(long targetUserId, long itemId, int num, Callback cb) {
        // Same body as the other sendGift, but results go to cb only.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", targetUserId);
        params.put("itemId", itemId);
        params.put("num", num);
        HttpHelper.postJson(ApiUrls.getGiveItemUrl(), this, params, cb);
    }

    /**
     * 修改密码
     */
    public void changePassword(String password, String newPassword) {
        Map<String, Object> params = new HashMap<>();
        params.put("orgPassword", password);
        params.put("newPassword", newPassword);
        HttpHelper.postJson(ApiUrls.getPasswordUrl(), this, params, stringCallback);
    }

    /**
     * 退出登录
     */
    public void loginOut() {
        HttpHelper.getJson(ApiUrls.getSignoutUrl(), this, stringCallback);
    }


    /**
     * 1. 从客户端调用创建订单的API, 传入物品的itemId及itemType
     */
    public void createOrder(Long itemId, int itemType) {
        // Cancels any pending OkGo request tagged TAG_CREATE_ORDER before posting a new one under
        // that string.
        OkGo.getInstance().cancelTag(TAG_CREATE_ORDER);
        Map<String, Object> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("itemType", itemType);
        HttpHelper.postJson(ApiUrls.getCreateOrderUrl(), TAG_CREATE_ORDER, params, stringCallback);
    }

    /**
     * 2. 提交充值凭证, identifier为之前创建订单时服务器返回的identifier,
     * purchaseData与signatureData编码后上传, 请求带签名
     */
    public void receiptOrder(String identifier, String tradeNo, String purchaseData, String signatureData) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("identifier", identifier);
        params.put("tradeNo", tradeNo);
        params.put("purchaseData", Base64Utils.encode(purchaseData));
        params.put("signatureData", Base64Utils.encode(signatureData));
        // Time is in whole seconds, truncated; for example 12345 ms becomes 12.
        params.put("time", System.currentTimeMillis() / 1000);
        // The signature is built before "sign" is added, so it covers the five other fields but
        // not itself; if signing fails, an empty sign is still sent.
        String sign = getSign(params);
        params.put("sign", sign);
        HttpHelper.postJson(ApiUrls.getGoogleReceiptUrl(), this, params, stringCallback);
    }

    /**
     * 上报激活信息
     */
    public void onActive(String deviceToken) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pushId", deviceToken);
        // These coordinates are constants, sent unchanged on every call whatever deviceToken is.
        params.put("longitude", 121.4179104567);
        params.put("latitude", 31.176031387);
        HttpHelper.postJson(ApiUrls.getActiveUrl(), this, params, stringCallback);
    }

    /**
     * 计算请求签名, 失败时返回空串
     */
    public String getSign(HashMap<String, Object> params) {
        String sign = "";
        try {
            sign = SignatureUtils.buildSignature(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Joins ids with commas and no spaces, e.g. [3, 7, 9] gives "3,7,9"; an empty list gives an
     * empty string and a null list throws.
     */
    public String getStringOfList(List<Long> userIds) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < userIds.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(userIds.get(i));
        }
        return sb.toString();
    }

    /**
     * 中断请求
     */
    public void stopHttpClient(String tag) {
        // Given TAG_CREATE_ORDER, this has the same effect as the cancel step in createOrder.
        OkGo.getInstance().cancelTag(tag);
    }

    public void getGiftByLanguage() {
    }

    public void checkUpdate() {
        HttpHelper.getJson(ApiUrls.getVersionUrl(), this, stringCallback);
    }

    public void requestH5(String httpType, String url, String requestBody) {
        // httpType is matched exactly and case-sensitively; any other value sends nothing, and a
        // null one throws. The path is prefixed with the base URL and "/".
        if (httpType.equals("post")) {
            HttpHelper.postJsonString(HttpHelper.getBaseUrl() + "/" + url, this, requestBody, stringCallback);
        } else if (httpType.equals("get")) {
            HttpHelper.getJsonAsync(HttpHelper.getBaseUrl() + "/" + url, this, stringCallback);
        }
    }

    public void getGavatarInfo() {
        HttpHelper.getJson(ApiUrls.getGavatarListUrl(), this, stringCallback);
    }

    public void getShareBonus(String userId) {
        HttpHelper.getJson(ApiUrls.getShareBonusUrl() + userId, this, stringCallback);
    }

    public void getWithdrawalsInfo() {
        HttpHelper.getJson(ApiUrls.getWithdrawalInfoUrl(), this, stringCallback);
    }

    public void getShareBindAward(long activeId) {
        HashMap<String, Object> params = new HashMap<>();
        // bonusType is a fixed value; only activityId varies per call.
        params.put("bonusType", 4230);
        params.put("activityId", activeId);
        HttpHelper.postJson(ApiUrls.getAcceptShareBonusUrl(), this, params, stringCallback);
    }

    /**
     * 校验手机号，邮箱是否已被使用
     */
    public void exists(String account, String phoneCode) {

        Map<String, Object> params = new HashMap<>();

        params.put("account", account);
        params.put("phoneCode", phoneCode);

        HttpHelper.postJson(ApiUrls.getExistsUrl(), this, params, stringCallback);
    }

    /**
     * 校验oauthid是否已被使用
     */
    public void existsOauth(String type, String openId) {

        // Posts to the same URL as exists, with "type" and "openId" instead of "account" and
        // "phoneCode".
        Map<String, Object> params = new HashMap<>();

        params.put("type", type);
        params.put("openId", openId);

        HttpHelper.postJson(ApiUrls.getExistsUrl(), this, params, stringCallback);
    }


    public void picHealth(String picUri, int type, String requestType) {

        Map<String, Object> params = new HashMap<>();
        params.put("url", picUri);
        params.put("checkType", type);

        // requestType goes in the position where most methods pass this model.
        HttpHelper.postJson(ApiUrls.getPicHealthUrl(), requestType, params, stringCallback);
    }

    /**
     * 修改生日
     */
    public void editBirthday(String birthday) {

            Map<String, Object> params = new HashMap<>();

            params.put("birthday", birthday);

            HttpHelper.postJson(ApiUrls.getModifyUrl(), this, params, stringCallback);

    }

    public void getActiveStatus(long userId) {
        // Wraps the id in a one-element list via an anonymous ArrayList subclass, which also keeps
        // a reference to this model.
        getActiveStatus(new ArrayList<Long>() {
            {
                add(userId);
            }
        });

    }

    public void getActiveStatus(List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", userIds);
        HttpHelper.postJson(ApiUrls.getActiveStatusUrl(), this, params, stringCallback);
    }

    /**
     * Same blocking flow and null cases as getAnsyUserConfig, against the active-status URL,
     * returning JWActiveStatusBean items.
     */
    public ArrayList<JWActiveStatusBean> getSynActiveStatus(List<Long> userIds) throws Exception {
        Map<String, Object> param = new HashMap<>();
        param.put("ids", userIds);
        PostRequest<String> postRequest = OkGo.<String>post(ApiUrls.getActiveStatusUrl()).tag("activeStatus");
        postRequest.upJson(new JSONObject(param));
        okhttp3.Response response = postRequest.execute();
        if (response.code() == 200) {
            String body = response.body().string();
            LogUtils.logger.info("JWFindModel", "服务器返回的内容:" + body);
            JSONObject responseJson = new JSONObject(body);
            int code = responseJson.getInt("code");
            if (code == 1000) {
                String keysString = responseJson.getString("rst");
                Gson gson = GsonHolder.getGson();
                Type type = new TypeToken<ArrayList<JWActiveStatusBean>>() {
                }.getType();
                return gson.fromJson(keysString, type);
            }
        } else {
            response.close();
        }
        return null;
    }

    public void validateVerifyCode(String... params){

        Map<String, Object> requestBody = new HashMap<String, Object>();
        String phoneCode = params[0];
        // One leading "+" is removed, e.g. "+44" becomes "44"; a null params[0] throws, and fewer
        // than three arguments throw ArrayIndexOutOfBoundsException.
        requestBody.put("phoneCode", phoneCode.startsWith("+") ? params[0].substring(1) : phoneCode);
        requestBody.put("phone",params[1]);
        requestBody.put("verifyCode",params[2]);
        HttpHelper.postJson(ApiUrls.getValidateVerifyCodeUrl(),this,requestBody,stringCallback);

    }

    public void checkVerifyTrain(){

        HttpHelper.getJson(ApiUrls.getVerifyTrainUrl(),this,stringCallback);

    }

    public void checkLastVerify(){
        HttpHelper.postJson(ApiUrls.getLastVerifyUrl(),this,stringCallback);
    }

    public void saveUserVoiceVideo(int voiceActive, int voiceCoin, int videoActive, int videoCoin){

        Map<String, Object> params = new HashMap<>();
        // -1 marks a field as unchanged and leaves it out of the body; e.g. (1, -1, 0, -1) sends
        // only voiceActive 1 and videoActive 0, and all -1 sends an empty map.
        if(voiceActive != -1){
            params.put("voiceActive",voiceActive);
        }
        if(voiceCoin != -1){
            params.put("voiceCoin",voiceCoin);
        }
        if(videoActive != -1){
            params.put("videoActive",videoActive);
        }
        if(videoCoin != -1){
            params.put("videoCoin",videoCoin);
        }

        HttpHelper.postJson(ApiUrls.getUserConfigSaveUrl(),this,params,stringCallback);
    }

    public void getUserVoiceVideo(){
        // Fetches with GET from the same URL that saveUserVoiceVideo posts to.
        HttpHelper.getJson(ApiUrls.getUserConfigSaveUrl(),this,stringCallback);
    }

    public void getExNum(long targetId, int type){

        Map<String, Object> params = new HashMap<>();
        // A targetId of -1 is left out, so only type is sent.
        if(targetId != -1) {
            params.put("targetId", targetId);
        }
        params.put("type",type);
        HttpHelper.postJson(ApiUrls.getExtNumUrl(), this, params, stringCallback);

    }

    public void getGiftHistory(int type, long start,int num){
        Map<String, Object> params = new HashMap<>();

        params.put("type", type);
        // Unlike getFollowList, start is always sent, even when it is 0.
        params.put("start", start);
        params.put("num", num);

        HttpHelper.postJson(ApiUrls.getItemHistoryUrl(), this, params, stringCallback);

    }


}
