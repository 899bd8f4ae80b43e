/*
 * Fetches a recommendation list from the server and hands the result to the callback on the main
 * thread. loadFindList sends a blocking POST on the calling thread. It checks the HTTP status and
 * the body's code field, then passes the rst payload to parseFindList. parseFindList wraps each
 * decoded user in a JWFindBean tagged with the request type. Every outcome goes through
 * notifySuccess or notifyError, which post to MainThreadHandler, so callers must run loadFindList
 * off the main thread, as HeartPresenter.loadFindInThread does.
 */
package com.telrodor.sensenow.view.heart;

import com.garrarix.lovanow.activity.home.fragment.find.JWFindBean;
import com.google.gson.reflect.TypeToken;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.device.NetworkUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class HeartModel extends BaseModel {

    public HeartModel(ResponseCallback callback) {
        super(callback);
    }

    /**
     * 从服务器获取热门列表
     */
    public void loadFindList(int type, int num, long otherHotId) throws Exception {
        // Without a network connection it shows the shared network error and reports what 48 with
        // code -1, and sends no request.
        if (!NetworkUtils.isNetworkAvailable(JWApplication.getAppContext())) {
            HttpHelper.showNetworkError();
            notifyError(48, null,-1);
            return;
        }
        // In the request body, start is fixed at 0 and qt at 1100. targetId is added only when
        // otherHotId is nonzero, so 0 means no target user; the rank request from the activity
        // passes 0.
        Map<String, Object> map = new HashMap<>();
        map.put("start", 0);
        map.put("num", num);
        map.put("qt", 1100);
        map.put("type", type);
        if(otherHotId != 0)
            map.put("targetId", otherHotId);

        // The tag depends on the type, for example "findType5" for the hot list, so OkGo can tell
        // requests of different types apart.
        PostRequest post = (PostRequest) OkGo.post(ApiUrls.getRecommendUrl())
                .tag("findType"+type);
        post.upJson(new JSONObject(map));
        // execute() blocks until the response arrives, which is why this method must not run on
        // the UI thread.
        Response res = post.execute();
        if (res.code() == HttpURLConnection.HTTP_OK) {
            String result = res.body().string();
            LogUtils.logger.info("JWHeartModel", "服务器返回的内容:" + result);
            JSONObject resultJson = new JSONObject(result);
            int code = resultJson.getInt("code");
            // Only 1000 counts as success; any other server code is forwarded as the error code
            // with what 93.
            if (code == 1000) {
                parseFindList(type, resultJson.getString("rst"));
            } else {
                notifyError(93, null,code);
            }
        } else {
            // A non-200 response has its body closed unread and is reported as what 93 with a
            // fixed code of 400, whatever the actual status was.
            res.body().close();
            notifyError(93, null,400);
        }
    }

    /**
     * Posts the listener's onError to the main thread so it can touch views; it is safe to call
     * from the worker thread that runs loadFindList.
     */
    public void notifyError(final int what, final Object object, final int code){
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                getListener().onError(what, object, code);
            }
        });
    }

    /**
     * Posts onSuccess to the main thread. Exceptions thrown by the listener are printed and do not
     * propagate out of the posted Runnable.
     */
    public void notifySuccess(final ArrayList<JWFindBean> lists, final int type){
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    getListener().onSuccess(lists, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *解析用户排行
     */
    public void parseFindList(int type, String rst) throws Exception {
        // rst is itself a JSON object whose resultList field holds the user array as a string,
        // which Gson decodes into JWUserBean items.
        JSONObject obj = new JSONObject(rst);
        String listStr = obj.getString("resultList");
        ArrayList<JWUserBean> recommends = (ArrayList<JWUserBean>) GsonHolder.getGson().fromJson(listStr, new
                TypeToken<ArrayList<JWUserBean>>() {
                }.getType());

        ArrayList<JWFindBean> findUsers =new ArrayList<>();

        // A null or empty result still reports success, with an empty list, which the presenter
        // maps to onEmptyList for type 5 or showRankList(null) for types 4 and 6.
        if (recommends != null && recommends.size() > 0) {
            LogUtils.logger.debug("JWHeartModel", "FindMessage: 数据获取成功 --> " + recommends.size());
            List<Long> ids = new ArrayList<>();
            for (JWUserBean user : recommends) {
                LogUtils.logger.debug("JWHeartModel", "hotlist ** user:"+user.toString());
                ids.add(user.getId());
                // Each user is wrapped together with the request type, so every item records which
                // request produced it, such as 5 for the hot list or 4 for the rank list.
                JWFindBean temp = new JWFindBean();
                temp.setFindType(type);
                temp.setUserBean(user);
                findUsers.add(temp);
            }
            notifySuccess(findUsers, type);
        }else{
            notifySuccess(findUsers, type);
        }
    }
}
