/*
 * Fetches the three find lists from the server and turns each reply into JWFindBean entries for
 * the presenter. loadFindList starts a worker thread that runs one of loadHotList, loadNewList or
 * loadNHotList. Each sends a blocking JSON request and, on a good reply, hands the rst payload to
 * loadFindBeans, which adds active status and config to every user. Results and failures reach the
 * listener through onSuccess and onError, which post to the main thread; the type code 48, 93 or
 * 96 tells the listener which list the call concerns.
 */
package com.garrarix.lovanow.activity.home.fragment.find;

import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWActiveStatusBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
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

public class JWFindMode extends BaseModel {

    public JWFindMode(ResponseCallback callback) {
        super(callback);
    }


    /**
     * Sends the same parameters as loadHotList but through HttpHelper.postJson with
     * stringCallback, so this class does not parse that reply.
     */
    public void loadUserList(long startId) {
        Map<String, Object> map = new HashMap<>();
        map.put("start", startId);
        map.put("num", 50);
        map.put("qt", 1100);
        HttpHelper.postJson(ApiUrls.getHotlistsUrl(), this, map, stringCallback);

    }

    /**
     * 请求find数据
     *
     * @param id 开始id
     */
    public void loadFindList(final int findType, final int id) throws Exception {
        // The load methods block on request.execute(), so each call starts a new thread. An
        // exception there, from I/O or bad JSON, is printed and reported to the listener through
        // onError. An unknown findType does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (findType == JWFindPresenter.FIND_TYPE_HOT_LIST) {
                    try {
                        loadHotList(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(48, null, -1);
                    }
                } else if (findType == JWFindPresenter.FIND_TYPE_NEW_LIST) {
                    try {
                        loadNewList(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(93, null, -1);
                    }
                } else if (findType == JWFindPresenter.FIND_TYPE_N_HOT_LIST) {
                    try {
                        loadNHotList(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(96, null, -1);
                    }
                }
            }
        }).start();

    }

    /**
     * 请求hotList列表
     *
     */
    public void loadHotList(final int id) throws Exception {
        // Without a network the error is shown, the listener gets code -1 and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(JWApplication.getAppContext())) {
            HttpHelper.showNetworkError();
            onError(48, null, -1);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("start", id);
        map.put("num", 50);
        map.put("qt", 1100);
        // Tagged hotlist, while loadNewList and loadNHotList share the tag recomd.
        PostRequest request = OkGo.post(ApiUrls.getHotlistsUrl()).tag("hotlist");
        request.upJson(new JSONObject(map));
        // execute blocks until the reply arrives, which is why this runs on the worker thread from
        // loadFindList; Android does not allow network calls on the main thread.
        Response response = request.execute();
        // Only HTTP 200 is parsed, and any other status is reported as 400 whatever the real code
        // was. Reading the body with string() closes it, so only the other branch closes the
        // response explicitly.
        if (response.code() == 200) {
            String result = response.body().string();
            LogUtils.logger.info("JWFindModel", "服务器返回的内容:" + result);
            JSONObject object = new JSONObject(result);
            int erroCode = object.getInt("code");
            // A body code of 1000 means the list is in rst; any other code is passed to onError
            // unchanged.
            if (erroCode == 1000) {
                loadFindBeans(JWFindPresenter.FIND_TYPE_HOT_LIST, object.getString("rst"));
            } else {
                onError(48, null, erroCode);
            }
        } else {
            response.close();
            onError(48, null, 400);
        }
    }

    /**
     * 请求最新 列表
     *
     */
    public void loadNewList(final int id) throws Exception {
        if (!NetworkUtils.isNetworkAvailable(JWApplication.getAppContext())) {
            HttpHelper.showNetworkError();
            onError(93, null, -1);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("start", id);
        map.put("num", 50);
        map.put("qt", 1100);
        // Same request as the hot list plus type 3, sent to the recommend URL.
        map.put("type", 3);
        PostRequest request = OkGo.post(ApiUrls.getRecommendUrl()).tag("recomd");
        request.upJson(new JSONObject(map));
        Response response = request.execute();
        if (response.code() == 200) {
            String result = response.body().string();
            LogUtils.logger.info("JWFindModel", "服务器返回的内容:" + result);
            JSONObject object = new JSONObject(result);
            int erroCode = object.getInt("code");
            if (erroCode == 1000) {
                loadFindBeans(JWFindPresenter.FIND_TYPE_NEW_LIST, object.getString("rst"));
            } else {
                onError(93, null, erroCode);
            }
        } else {
            response.close();
            onError(93, null, 400);
        }
    }

    /**
     * 请求NHot列表
     *
     */
    public void loadNHotList(final int id) throws Exception {
        if (!NetworkUtils.isNetworkAvailable(JWApplication.getAppContext())) {
            HttpHelper.showNetworkError();
            onError(96, null, -1);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("start", id);
        map.put("num", 50);
        map.put("qt", 1100);
        // type 13 selects this list on the same recommend URL that loadNewList uses.
        map.put("type", 13);
        PostRequest request = OkGo.post(ApiUrls.getRecommendUrl()).tag("recomd");
        request.upJson(new JSONObject(map));
        Response response = request.execute();
        if (response.code() == 200) {
            String result = response.body().string();
            LogUtils.logger.info("JWFindModel", "服务器返回的内容:" + result);
            JSONObject object = new JSONObject(result);
            int erroCode = object.getInt("code");
            if (erroCode == 1000) {
                loadFindBeans(JWFindPresenter.FIND_TYPE_N_HOT_LIST, object.getString("rst"));
            } else {
                onError(96, null, erroCode);
            }
        } else {
            response.close();
            onError(96, null, 400);
        }
    }

    /**
     * 将Json解析为JWFindBean列表并回调
     */
    public void loadFindBeans(int findType, String json) throws Exception {
        /** 数据解析  **/
        JSONObject jsonObject = new JSONObject(json);
        // Every bean from this reply gets pageNo + 1 as startId.
        // For example, pageNo 2 gives startId 3 to all entries.
        int pageNo = jsonObject.getInt("pageNo");

        // resultList is a JSON string that Gson parses into users. A null or empty list skips the
        // status and config lookups and still reports success, with an empty result.
        ArrayList<JWUserBean> children = GsonHolder.getGson().fromJson(jsonObject.getString("resultList"), new com.google.gson.reflect.TypeToken<ArrayList<JWUserBean>>() {
        }.getType());
        ArrayList<JWFindBean> results = new ArrayList<>();
        if (children != null && children.size() > 0) {
            LogUtils.logger.debug("JWFindModel", "FindMessage: 数据获取成功 --> " + children.size());
            int start;
            start = pageNo + 1;
            // User ids in reply order, used for both lookups below.
            List<Long> listUid = new ArrayList<>();
            for (JWUserBean user : children) {
                LogUtils.logger.debug("JWFindModel", "hotlist ** user:" + user.toString());
                listUid.add(Long.valueOf(user.getId()));
                JWFindBean bean = new JWFindBean();
                bean.setStartId(start);
                bean.setFindType(findType);
                bean.setUserBean(user);
                results.add(bean);
            }
            // 请求用户活跃状态
            LogUtils.logger.debug("JWFindModel", "FindMessage: 请求活跃信息 --> " + listUid.size());
            // The status and config lookups run inline on this worker thread, so the listener only
            // ever sees fully filled beans.
            ArrayList<JWActiveStatusBean> statusArrayList = getSynActiveStatus(listUid);
            if (statusArrayList != null && statusArrayList.size() > 0) {
                LogUtils.logger.debug("JWFindModel", "FindMessage: 请求用户在线状态信息返回 --> " + children.size());
                for (JWFindBean findBean : results) {
                    for (JWActiveStatusBean activeStatus : statusArrayList) {
                        // Matched by uid against the user id. Every status is checked, so if two
                        // share a uid the later one is kept; the cost is users times statuses.
                        if (activeStatus.getUid() == findBean.getUserBean().getId()) {
                            findBean.setStatusBean(activeStatus);
                        }
                    }
                }
                // Users with no matching status get an empty JWActiveStatusBean, so getStatusBean
                // is never null after this.
                for (JWFindBean findBean : results) {
                    if (findBean.getStatusBean() == null) {
                        findBean.setStatusBean(new JWActiveStatusBean());
                    }
                }
            } else {
                // 设置默认的活跃信息
                for (JWFindBean findBean : results) {
                    findBean.setStatusBean(new JWActiveStatusBean());
                }
            }
            // 请求用户AsynUserConfig信息
            LogUtils.logger.debug("JWFindModel", "FindMessage: 请求音频信息 --> " + listUid.size());
            ArrayList<JWUserConfigBean> ansyArrayList = getAnsyUserConfig(listUid);
            if (ansyArrayList != null && ansyArrayList.size() > 0) {
                LogUtils.logger.debug("JWFindModel", "FindMessage: 请求用户config信息返回 --> " + children.size());
                for (JWFindBean findBean : results) {
                    for (JWUserConfigBean userConfig : ansyArrayList) {
                        // Matched by accountId; as with status, a later match replaces an earlier
                        // one.
                        if (userConfig.getAccountId() == findBean.getUserBean().getId()) {
                            findBean.setConfigBean(userConfig);
                        }
                    }
                }
                // Users left without a config get one with voice and video active set to 1. When
                // the whole config lookup is null or empty, each entry instead gets a plain new
                // JWUserConfigBean on which those setters are not called.
                for (JWFindBean findBean : results) {
                    if (findBean.getConfigBean() == null) {
                        JWUserConfigBean userConfig = new JWUserConfigBean();
                        userConfig.setVoiceActive(1);
                        userConfig.setVideoActive(1);
                        findBean.setConfigBean(userConfig);
                    }
                }
            } else {
                // 设置默认的config信息
                for (JWFindBean findBean : results) {
                    findBean.setConfigBean(new JWUserConfigBean());
                }
            }
            int httpHelperType;
            // Maps the list type back to its type code; any type that is neither hot nor new maps
            // to 96.
            if (findType == JWFindPresenter.FIND_TYPE_HOT_LIST) {
                httpHelperType = 48;
            } else if (findType == JWFindPresenter.FIND_TYPE_NEW_LIST) {
                httpHelperType = 93;
            } else {
                httpHelperType = 96;
            }
            onSuccess(results, httpHelperType);
        } else {
            // An empty reply still counts as success: the listener gets an empty list with the
            // same type code.
            int httpHelperType;
            if (findType == JWFindPresenter.FIND_TYPE_HOT_LIST) {
                httpHelperType = 48;
            } else if (findType == JWFindPresenter.FIND_TYPE_NEW_LIST) {
                httpHelperType = 93;
            } else {
                httpHelperType = 96;
            }
            onSuccess(results, httpHelperType);
        }
    }


    public void onError(final int httpHelperType, final Object object, final int code) {
        // Posting to the main thread lets the listener update views. getListener is called when
        // the Runnable runs, not at the time of this call.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                getListener().onError(httpHelperType, object, code);
            }
        });
    }


    public void onSuccess(final ArrayList<JWFindBean> results, final int httpHelperType) {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // A listener exception is printed and dropped here, so it does not escape the
                // posted Runnable and crash the app.
                try {
                    getListener().onSuccess(results, httpHelperType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
