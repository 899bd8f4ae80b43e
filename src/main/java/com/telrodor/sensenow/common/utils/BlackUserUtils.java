package com.telrodor.sensenow.common.utils;

import com.google.gson.reflect.TypeToken;
import com.zaldenor.sqlite.bean.BlackListInfo;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.bean.JWBlockBean;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class BlackUserUtils {

    private static String TAG = "JWUserBlackUtils";
    /**
     * Set on the calling thread before the worker starts, and cleared by the worker when both
     * fetches finish.
     */
    static boolean syncing = false;

    static void fetchBlackList(long start) throws Exception {
        requestBlackList(start);
    }

    static void fetchBlackToMe(long start) throws Exception {
        requestBlackToMe(start);
    }

    // 同步黑名单数据及黑名单关于我的数据
    public static void syncBlackList() {
        if (syncing) {
            return;
        }
        List<BlackListInfo> blacks = ManagerProvider.getBlackListManager(JWApplication.getAppContext()).getAll();
        // Skips only when the last sync reached its end and the table has rows; an empty table
        // forces a fresh sync even with the tag at 1.
        if (AppPrefs.getBlickEndTag() == 1 && blacks != null && blacks.size() > 0) {
            LogUtils.logger.debug(TAG, "不需要更新");
            return;
        }

        syncing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The table is emptied before fetching and pages are saved as they arrive, so
                // during a sync it holds only partial data.
                ManagerProvider.getBlackListManager(JWApplication.getAppContext()).clearAll();
                boolean listFailed = false;
                try {
                    // Must run before fetchBlackToMe, because buildBlackInfo finds mutual blocks
                    // by looking up the type 1 rows this call saves.
                    fetchBlackList(-1L);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppPrefs.saveBlickEndTag(-1);
                    listFailed = true;
                }
                try {
                    fetchBlackToMe(-1L);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppPrefs.saveBlickEndTag(-1);
                }
                // Saved again after the second fetch because an empty final page there sets the
                // tag to 1; this keeps a failed first list from being marked complete.
                if (listFailed) {
                    AppPrefs.saveBlickEndTag(-1);
                }
                syncing = false;

            }
        }).start();

    }

    /**
     * 请求黑名单列表
     */
    private static void requestBlackList(long start) throws Exception {
        HashMap<String, Object> param = new HashMap<>();
        param.put("qt", 1200);
        // -1 means the first page, so no start is sent; later pages pass the id of the last record
        // seen.
        if (start != -1) {
            param.put("start", start);
        }
        param.put("num", 50);

        PostRequest request = (PostRequest) OkGo.post(ApiUrls.getBlacklistUrl()).tag("black");
        request.upJson(new JSONObject(param));

        Response response = request.execute();
        LogUtils.logger.info(TAG, "服务器返回的code:" + response.code());
        String body = response.body().string();
        LogUtils.logger.info(TAG, "服务器返回的内容:" + body);
        JSONObject obj = new JSONObject(body);
        int code = obj.getInt("code");
        // Codes other than 1000 save nothing and raise an error.
        switch (code) {
            case 1000:
                String rst = obj.getString("rst");
                ArrayList<JWBlockBean> blacks = GsonHolder.getGson().fromJson(rst, new TypeToken<ArrayList<JWBlockBean>>() {
                }.getType());

                // An empty page ends paging without touching the end tag.
                if (blacks == null || blacks.size() == 0) {
                    return;
                }

                long lastId = -1L;
                try {
                    // If the last id cannot be parsed, lastId stays -1 and paging stops after this
                    // page.
                    lastId = Long.valueOf(blacks.get(blacks.size() - 1).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayList<Long> ids = new ArrayList<>();
                for (JWBlockBean bean : blacks) {
                    ids.add(Long.valueOf(bean.getAccount_id()));
                }

                ArrayList<User> users = MatchUtils.fetchUsers(ids);

                ArrayList<BlackListInfo> infos = new ArrayList<>();
                // Records whose account id matches no fetched user are not saved.
                for (JWBlockBean bean : blacks) {
                    for (User user : users) {
                        if (bean.getAccount_id() == user.getId()) {
                            infos.add(buildBlackInfo(bean, user, 1));
                        }
                    }
                }

                ManagerProvider.getBlackListManager(JWApplication.getAppContext()).saveAll(infos);

                // A full page of 50 triggers the next request. With 120 records the pages hold 50,
                // 50 and 20, and the short third page stops the recursion.
                if (lastId != -1L && blacks.size() > 49) {
                    requestBlackList(lastId);
                }
                break;
            default:
                throw new Exception("code:" + code);

        }

    }

    /**
     * 请求谁把我拉黑
     */
    private static void requestBlackToMe(long start) throws Exception {
        HashMap<String, Object> param = new HashMap<>();
        param.put("qt", 1200);
        if (start != -1) {
            param.put("start", start);
        }
        param.put("num", 50);

        PostRequest request = (PostRequest) OkGo.post(ApiUrls.getBlacklistAboutMeUrl()).tag("blackToMe");
        request.upJson(new JSONObject(param));

        Response response = request.execute();
        LogUtils.logger.info(TAG, "blackToMe 服务器返回的code:" + response.code());
        String body = response.body().string();
        LogUtils.logger.info(TAG, "blackToMe 服务器返回的内容:" + body);
        JSONObject obj = new JSONObject(body);
        int code = obj.getInt("code");
        // Unlike requestBlackList, codes other than 1000 fall out of the switch silently, so no
        // exception reaches the caller and the end tag is left as it was.
        switch (code) {
            case 1000:
                String rst = obj.getString("rst");
                ArrayList<JWBlockBean> blacks = GsonHolder.getGson().fromJson(rst, new TypeToken<ArrayList<JWBlockBean>>() {
                }.getType());

                if (blacks == null || blacks.size() == 0) {
                    // The end tag is set to 1 only here, when a page comes back empty; a final
                    // short page stops paging without setting it.
                    AppPrefs.saveBlickEndTag(1);
                    return;
                }

                long lastId = -1L;
                try {
                    lastId = Long.valueOf(blacks.get(blacks.size() - 1).getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayList<Long> ids = new ArrayList<>();
                for (JWBlockBean bean : blacks) {
                    ids.add(Long.valueOf(bean.getAccount_id()));
                }

                ArrayList<User> users = MatchUtils.fetchUsers(ids);

                ArrayList<BlackListInfo> infos = new ArrayList<>();
                for (JWBlockBean bean : blacks) {
                    for (User user : users) {
                        if (bean.getAccount_id() == user.getId()) {
                            infos.add(buildBlackInfo(bean, user, 2));
                        }
                    }
                }

                ManagerProvider.getBlackListManager(JWApplication.getAppContext()).saveAll(infos);

                if (lastId != -1L && blacks.size() > 49) {
                    requestBlackToMe(lastId);
                }

                break;
        }

    }

    /**
     * Type 1 marks a record from my list and type 2 one from the list about me; a type 2 record
     * becomes 3 when the same account is already stored with type 1.
     */
    private static BlackListInfo buildBlackInfo(JWBlockBean bean, User user, int type) {
        BlackListInfo info = new BlackListInfo();
        info.setBlackId(bean.getId());
        info.setAccountId(bean.getAccount_id());
        info.setNickname(user.getNickname());
        info.setAvatar(user.getAvatar());
        info.setPath(user.getPath());
        if (type == 2) {
            BlackListInfo blackInfo = ManagerProvider.getBlackListManager(JWApplication.getAppContext()).getByAccountId(bean.getAccount_id());
            if (blackInfo != null && blackInfo.getBlackType() == 1) {
                // 我既拉黑了他也被他拉黑
                info.setBlackType(3);
                return info;
            }

        }

        info.setBlackType(type);
        return info;

    }

}
