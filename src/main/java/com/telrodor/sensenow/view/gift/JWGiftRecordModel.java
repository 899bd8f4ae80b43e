/*
 * Fetches a page of gift history from the server, pairs each gift with its sender's user data and
 * hands the result to the listener on the main thread. loadRecords runs a blocking HTTP POST on
 * the calling thread, so it has to be called off the UI thread, as JWGiftRecordPresenter does. On
 * success the rst array goes through parseRecords, which looks up every account id in one
 * MatchUtils.fetchUsers call; failures go through notifyError. Both notify methods post to
 * MainThreadHandler. Exceptions from the request or from JSON parsing propagate to the caller
 * instead of reaching the listener.
 */
package com.telrodor.sensenow.view.gift;

import com.google.gson.reflect.TypeToken;
import com.zaldenor.sqlite.bean.User;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWGiftRecordBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.MatchUtils;
import com.telrodor.sensenow.common.utils.device.NetworkUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class JWGiftRecordModel extends BaseModel {

    public JWGiftRecordModel(ResponseCallback responseCallback) {
        super(responseCallback);
    }

    /**
     * 获取礼物记录
     */
    public void loadRecords(int type, long start, int step) throws Exception {
        // When offline, the network error is shown and the listener gets what 48 with code -1, and
        // no request is made.
        if (!NetworkUtils.isNetworkAvailable(JWApplication.getAppContext())) {
            HttpHelper.showNetworkError();
            notifyError(48, null, -1);
            return;
        }
        // JSON body fields. JWGiftRecordPresenter passes 200150 as type, its startId as start and
        // 50 as num.
        Map<String, Object> maps = new HashMap<>();
        maps.put("type", Integer.valueOf(type));
        maps.put("start", Long.valueOf(start));
        maps.put("num", Integer.valueOf(step));

        // The "history" tag groups this request in OkGo so it can be cancelled by tag.
        PostRequest postRequest = OkGo.post(ApiUrls.getItemHistoryUrl()).tag("history");
        postRequest.upJson(new JSONObject(maps));

        // execute() blocks this thread until the response arrives or throws on an I/O failure.
        Response response = postRequest.execute();
        // Only HTTP 200 is parsed. Any other status closes the body and reports what 93 with code
        // 400, so a 500 also arrives as 400.
        if (response.code() == 200) {
            // string() reads the whole body and closes it, so the 200 path needs no separate
            // close.
            String result = response.body().string();
            LogUtils.logger.info("JWGiftRecordModel", "服务器返回的内容:" + result);
            JSONObject jSONObj = new JSONObject(result);
            int code = jSONObj.getInt("code");
            // A server code of 1000 means success and the rst field is parsed. Any other code is
            // passed on unchanged with what 93.
            if (code == 1000) {
                parseRecords(jSONObj.getString("rst"));
            } else {
                notifyError(93, null, code);
            }
            return;
        }
        response.body().close();
        notifyError(93, null, 400);
    }

    public void parseRecords(String response) throws Exception{
        // rst must be a JSON array of gift beans. If it is null or empty, the listener still gets
        // an empty list through the else branch.
        ArrayList<JWGiftBean> retDataAl = GsonHolder.getGson().fromJson(response, new TypeToken<ArrayList<JWGiftBean>>(){}.getType());
        ArrayList<JWGiftRecordBean> giftRecordBeans = new ArrayList<>();
        if (retDataAl != null && retDataAl.size() > 0){
            LogUtils.logger.debug("JWGiftRecordModel", "FindMessage: " + "数据获取成功" + " --> " + retDataAl.size());
            // One id per gift, in gift order. An account that sent several gifts appears several
            // times.
            List<Long> idArr = new ArrayList<>();
            for (JWGiftBean gift : retDataAl){
                idArr.add(gift.getAccountId());
                JWGiftRecordBean record = new JWGiftRecordBean();
                record.setGiftBean(gift);
                giftRecordBeans.add(record);
            }
            ArrayList<User> tempUserBeans = MatchUtils.fetchUsers(idArr);
            // Nested scan: for each record the first user with the same id wins. A record with no
            // match keeps a null user, which JWGiftRecordAdapter.getView handles.
            for (JWGiftRecordBean record :giftRecordBeans){
                for (User user :tempUserBeans){
                    if (record.getGiftBean().getAccountId() == user.getId()){
                        record.setUserBean(new JWUserBean(user));
                        break;
                    }
                }
            }
            notifySuccess(giftRecordBeans);
        }else {
            notifySuccess(giftRecordBeans);
        }
    }

    /**
     * Posting to the main-thread handler makes the listener's onError run on the UI thread, even
     * though loadRecords runs on a worker thread.
     */
    public void notifyError(final int what, Object data,int code) {
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                getListener().onError(what,data,code);
            }
        });
    }

    /**
     * Type 17 is the value JWGiftRecordPresenter.onSuccess checks before passing the list to the
     * view. An exception from the listener is caught and printed here so it doesn't escape into
     * the handler.
     */
    public void notifySuccess(ArrayList<JWGiftRecordBean> records) {
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    getListener().onSuccess(records, 17);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
