/*
 * Loads the people who follow the current user from the server and hands them to a FollowLikeView,
 * either as a paged list with user details and pending gifts or, for users that isHotUser rejects,
 * as two counts plus one downloaded avatar. refresh picks the mode, and every load goes through
 * loadData, which runs the network work on a new background thread and posts view updates through
 * the main-thread handler. The loading flag, the worker thread and the lastId/paging cursor are
 * shared between the calling thread and the workers. loadData refuses to start while loading is
 * set. stopUserInfoRequest cancels the tagged requests and clears the flag, so showFollows and
 * showCounts drop what a running worker still produces.
 */
package com.telrodor.sensenow.view.follow.like;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.bean.JWFollowBean;
import com.telrodor.sensenow.bean.JWGiftBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.common.constant.AppConstants;
import com.telrodor.sensenow.common.utils.AvatarUtils;
import com.telrodor.sensenow.common.utils.LogUtils;
import com.telrodor.sensenow.common.utils.MainThreadHandler;
import com.telrodor.sensenow.common.utils.UserStatusHelper;
import com.telrodor.sensenow.common.utils.dialog.PopupWindowUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.view.follow.FollowPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 喜欢我相关的Presenter
 * 对于红人用户： 查询喜欢我列表(fans)
 * 对于非红人用户：查询喜欢我的人数（fans）
 */


public class FollowLikePresenter extends FollowPresenter {



    /**
     * Set by loadData and cleared by the worker that started it or by stopUserInfoRequest. While
     * it is true a new loadData call is dropped, not queued. While it is false, showFollows and
     * showCounts post nothing.
     */
    private volatile boolean loading = false;

    /**
     * The thread of the most recent load; an older worker that is still running is not this one.
     */
    private volatile Thread worker;

    /**
     * Cursor for the next page: the id of the last follow received, or -1 for the first page, in
     * which case fetchFollows sends no start parameter.
     */
    private long lastId;

    /**
     * True while pages come from source 20. Once that source returns less than a full page it
     * turns false, and loading continues with source 10 until resetAndLoad sets it again.
     */
    private boolean paging;

    /**
     * Hot users get the paged list; everyone else gets the summary of counts and one avatar.
     */
    public void refresh() {
        if (isHotUser()) {
            resetAndLoad();
        } else {
            loadWithPopup();
        }
    }

    /**
     * Continues from lastId and paging as the previous load left them, with no popup, and does
     * nothing if a load is still running.
     */
    public void loadMore() {
        LogUtils.logger.debug(TAG, "加载更多");
        loadData(false, true);
    }

    /**
     * 重置状态、显示弹框、并加载
     */
    protected void resetAndLoad() {
        loadMatchList(2);
        ((FollowLikeView) getView()).showCards();

        // Both cursor fields are reset before loadData, so the list starts over at the first page
        // of source 20 with no start parameter.
        lastId = -1;

        paging = true;

        loadData(true, true);
    }

    /**
     * 加载并显示下一页数据
     */
    protected void loadNextPage() {
        // Source 20 is read first. Because fetchFollows always asks for 40, only exactly 40
        // results count as more to come. For example, 40 results move lastId to the last one's id
        // and the call ends there. 25 results are shown, end source 20, and in the same call the
        // first page of source 10 is fetched and shown as well.
        if (paging) {
            final ArrayList<JWFollowBean> users = fetchFollows(lastId, 20, true);
            // A failed fetch leaves the source and the cursor as they are, so the page can be
            // asked for again.
            if (users == null) {
                showFollows(users);
                return;
            }
            if (users != null && users.size() == 40) {
                lastId = users.get(users.size() - 1).getId();
                showFollows(users);
                return;
            } else {
                paging = false;
                lastId = -1;
                if (users != null && users.size() > 0) {
                    showFollows(users);
                }
            }
        }
        // Source 10 page. The cursor only moves when something came back, and a null or empty list
        // is still passed on to showFollows.
        final ArrayList<JWFollowBean> users = fetchFollows(lastId, 10, true);
        if (users != null && users.size() > 0) {
            lastId = users.get(users.size() - 1).getId();
        }
        showFollows(users);

    }

    /**
     * 显示当前的用户列表
     *
     * @param fans 关注的 列表
     */
    protected void showFollows(final ArrayList<JWFollowBean> fans) {
        // Skipped after stopUserInfoRequest or once the worker has cleared the flag; the view
        // update itself runs later on the main thread.
        if (!loading) {
            return;
        }
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ((FollowLikeView) getView()).showFollows(fans);
            }
        });

    }

    protected void loadWithPopup() {
        loadData(true, false);
    }

    //加载数据的摘要：喜欢我（fans）的人数
    protected void loadSummary() {
        // Only the first page of each source is read, without user details or gifts, so the counts
        // are the sizes of those first pages.
        final ArrayList<JWFollowBean> fans1 = fetchFollows(-1, 10, false);
        final ArrayList<JWFollowBean> fans2 = fetchFollows(-1, 20, false);
        // Source 20's first follow supplies the avatar; source 10 is the fallback, and null gives
        // the empty state.
        if (fans2 != null && fans2.size() > 0) {
            //取fans的第一个显示
            showFirstAvatar(fans2.get(0));
        } else if (fans1 != null && fans1.size() > 0) {
            showFirstAvatar(fans1.get(0));
        } else {
            showFirstAvatar((JWFollowBean) null);
        }
        showCounts(fans1 == null ? 0 : fans1.size(), fans2 == null ? 0 : fans2.size());
    }

    /**
     * 加载fans 列表的第一个成员的头像
     * @param fan
     */
    public void showFirstAvatar(JWFollowBean fan) {
        if (fan == null) {
            showEmptyAvatar();
            return;
        }
        // Makes a blocking user request on the worker thread and stores the user locally. If that
        // fails, or the user has no first avatar, nothing is shown, not even the empty state.
        final User user = fetchUser(fan.getTargetId());
        if (user != null) {
            downloadAvatar(user.getFirstAvatar());
        }
    }

    /**
     * 下载这个头像
     * @param avatarUrl  这个头像的路径
     */
    public void downloadAvatar(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        // The URL must contain a '.', here and in toSmallUrl; without one, substring throws.
        avatarUrl = toSmallUrl(avatarUrl);
        com.lzy.okserver.OkDownload.getInstance().setFolder(AppConstants.cachePath);

        // The name keeps only the extension, so a/b_small.png is saved as likeMeCache.png and
        // every avatar with one extension gets the same file name.
        String name = "likeMeCache" + avatarUrl.substring(avatarUrl.lastIndexOf("."));

        // Removes any stored download record keyed by this URL before the download starts.
        DownloadManager.getInstance().delete(avatarUrl);
        HttpHelper.startDownload(avatarUrl, name, new com.lzy.okserver.download.DownloadListener(this) {

            @Override
            public void onStart(Progress progress) {
                LogUtils.logger.debug(TAG, " 文件开始下载");
            }

            @Override
            public void onProgress(Progress progress) {
                LogUtils.logger.debug(TAG, "progress" + progress.currentSize + "/" + progress.totalSize);
            }

            @Override
            public void onError(Progress progress) {
                LogUtils.logger.debug(TAG, "onError 文件下载失败" + progress.exception);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                // Only a non-null file reaches the view, through showAvatarPath on the main
                // thread; failures are only logged.
                if (file != null) {
                    LogUtils.logger.debug(TAG, "下载图片的文件路径:" + file.getAbsolutePath());
                    showAvatarPath(file.getAbsolutePath());
                } else {
                    LogUtils.logger.debug(TAG, "文件下载失败");
                }
            }

            @Override
            public void onRemove(Progress progress) {
                LogUtils.logger.debug(TAG, " onRemove");
            }
        });
    }

    /**
     * 转换成获取小图的链接
     * @param avatarUrl   获取头像
     * @return  小图的形式
     */
    public String toSmallUrl(String avatarUrl) {
        // Inserts _small before the last '.' unless the part before it already contains _small
        // anywhere. For example, a/b.jpg becomes a/b_small.jpg, while a/b_small.jpg is returned
        // unchanged.
        String name = avatarUrl.substring(0, avatarUrl.lastIndexOf("."));
        String subfix = avatarUrl.substring(avatarUrl.lastIndexOf("."));
        int small = name.lastIndexOf("_small");
        if (small == -1) {
            avatarUrl = name + "_small" + subfix;
        }
        return avatarUrl;
    }

    /**
     * Description:显示defaultLogo
     */
    public void showEmptyAvatar() {
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ((FollowLikeView) getView()).showEmpty();
            }
        });
    }


    /**
     * 获取的fans列表中的头像就是根据 头像路径去显示的
     * @param avatarPath  头像中路径
     */
    public void showAvatarPath(final String avatarPath) {
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ((FollowLikeView) getView()).showAvatar(avatarPath);
            }
        });

    }

    /**
     * 显示两个喜欢人数，超过30显示为30+
     * @param firstCount
     * @param secondCount
     */
    public void showCounts(final int firstCount, final int secondCount) {
        // Each count is a list size as received; values above 30 show as 30+, so 35 shows 30+ and
        // 12 shows 12.
        if (!loading) {
            return;
        }
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ((FollowLikeView) getView()).showFirstCount(firstCount > 30 ? "30+" : firstCount + "");
                ((FollowLikeView) getView()).showSecondCount(secondCount > 30 ? "30+" : secondCount + "");
            }
        });
    }

    public FollowLikePresenter(Object view) {
        super(view);
    }

    /**
     * 加载数据
     * @param popup true:显示弹框 false:不显示弹框
     * @param nextPage   true:加载下一页数据  false:加载摘要
     */
    protected synchronized void loadData(final boolean popup, final boolean nextPage) {
        // A call during a running load is dropped, so a loadMore issued while a page is loading
        // does nothing. Being synchronized, this method also cannot interleave with the worker's
        // final check-and-clear of loading.
        if (loading) {
            return;
        }

        if (popup) {
            showPopup();
        }
        loading = true;

        LogUtils.logger.debug(TAG, "开始加载数据--");
        // previous is the worker of the last load, which may still be running after
        // stopUserInfoRequest cleared loading; the new worker joins it before doing anything.
        final Thread previous = worker;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new load waits for the previous worker to end before it reads the cursor.
                    if (previous != null) {
                        previous.join();
                    }
                    // The 200 ms pause is longer than showPopup's 100 ms delay, so the popup's
                    // show is normally posted before hidePopup's dismiss.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the wait short; the load still runs.
                    e.printStackTrace();
                }
                if (nextPage) {
                    loadNextPage();
                } else {
                    loadSummary();
                }
                if (popup) {
                    hidePopup();
                }
                // Cleared only by the current worker, so an older worker leaves a newer load's flag.
                synchronized (FollowLikePresenter.this) {
                    if (worker == Thread.currentThread()) {
                        loading = false;
                    }
                }
            }
        });
        worker.start();
    }

    /**
     * Description:显示Popup
     */
    public void showPopup() {
        //延迟100ms后显示
        final Timer timer = new Timer();
        // One-shot timer: the task cancels its own Timer so the timer thread ends after firing,
        // then posts the show to the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logger.debug(TAG, "显示popupWindow");
                        PopupWindowUtils.show(18, getContext(), new String[]{});
                    }
                });
            }
        }, 100);
    }

    /**
     * Description:隐藏popu
     */
    public void hidePopup() {
        LogUtils.logger.debug(TAG, "隐藏popuWindow");
        MainThreadHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                PopupWindowUtils.dismiss();
            }
        });
    }

    // 1.当前登陆用户已经是红人  2.首个审核通过的头像与当前展示的头像一致
    protected boolean isHotUser() {
        // getCurrentUser() is dereferenced without a null check, so a current user must already be
        // cached.
        if (UserCache.getCurrentUser().getIsVerified() == 1) {
            return true;
        }
        if (!TextUtils.isEmpty(AvatarUtils.getFirstSuccessAvatar())) {
            String avatarShow = AvatarUtils.getFirstShowAvatar(getContext());
            return AvatarUtils.getFirstSuccessAvatar().equals(avatarShow);
        }
        return false;
    }



    /**
     * 判断当前用户是否为红人
     */
    public static boolean isVerifiedUser() {
        // Reads only the cached current user and avatar state. Any one of the four conditions is
        // enough, which makes this a wider test than isHotUser.
        if (UserCache.getCurrentUser().getIsVerified() == 1) {
            return true;
        }
        if (AvatarUtils.shouldUpdateAvatar(JWApplication.getAppContext())) {
            return true;
        }
        if (UserStatusHelper.isVerified(UserCache.getCurrentUser())) {
            return true;
        }
        if (AvatarUtils.hasAvatarChanged(JWApplication.getAppContext())) {
            return true;
        }
        return false;
    }




    /**
     * 从网络上获取粉丝列表,根据配置,将获取的列表中加载上fans和最新的礼物
     *
     * @param withUser 是否需要将user信息进行关联
     */
    protected ArrayList<JWFollowBean> fetchFollows(long start, int source, boolean withUser) {
        try {
            // Returns null unless a load is running on this worker, so a stopped or replaced load
            // skips the network call.
            if (!loading || worker != Thread.currentThread()) {
                return null;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("type", 2);

            if (start != -1) {
                params.put("start", start);
            }
            // Every request asks for 40 entries whatever the source, and loadNextPage relies on
            // that number when it checks for a full page.
            params.put("num", 40);

            params.put("qt", 1100);
            if (source != -1) {
                params.put("source", source);
            }

            // Blocking POST on the worker thread. The fans tag lets stopUserInfoRequest cancel it,
            // which surfaces here as an exception and a null result.
            PostRequest followRequest = (PostRequest) OkGo.post(ApiUrls.getFollowListUrl()).tag("fans");
            followRequest.upJson(new JSONObject(params));
            Response followResponse = followRequest.execute();
            LogUtils.logger.info(TAG, "服务器返回的code:" + followResponse.code());

            String bodyStr = followResponse.body().string();
            JSONObject object = new JSONObject(bodyStr);
            int code = object.getInt("code");

            // A code other than 1000, a missing rst field or malformed JSON all yield null, which
            // callers treat as a failed fetch, distinct from an empty list.
            if (code != 1000) {
                //服务器接收请求失败
                return null;
            }
            String result = object.getString("rst");
            ArrayList<JWFollowBean> follows = GsonHolder.getGson().fromJson(result, new TypeToken<ArrayList<JWFollowBean>>() {
            }.getType());
            if (follows == null) {
                LogUtils.logger.warn(TAG, "解析的关注列表为null了:" + bodyStr);
                return null;
            }

            if (follows.size() == 0) {
                return follows;
            }

            // The summary only needs sizes and target ids, so it returns here without the user and
            // gift requests.
            if (!withUser) {
                return follows;
            }

            List<Long> uids = new ArrayList<>();
            for (JWFollowBean follow : follows) {
                uids.add(follow.getTargetId());
            }

            // One batch request for all target ids. When it fails or finds nobody, the list is
            // emptied and returned empty rather than null, so loadNextPage treats it as the end of
            // that source.
            ArrayList<User> users = fetchUsers(uids);
            if (users == null || users.size() == 0) {
                follows.clear();
                return follows;
            }
            // Keeps, in server order, each follow whose target came back in the user batch, and
            // attaches that user; follows without a match are dropped. For example, 40 follows
            // with 39 matched users return 39, which loadNextPage reads as less than a full page.
            ArrayList<JWFollowBean> temp = new ArrayList<>();
            for (JWFollowBean follow : follows) {
                for (User user : users) {
                    if (user.getId() == follow.getTargetId()) {
                        follow.setUserInfo(new JWUserBean(user));
                        temp.add(follow);
                        break;
                    }
                }
            }

            // For source 20, each kept follow costs one more blocking gift request, made one after
            // another. A follow with no unreceived gift keeps its gift info as parsed.
            if (source == 20) {
                //source为20的时候,获取未接收的礼物
                //将接收的礼物值进行关联起来
                JWGiftBean bean;
                for (JWFollowBean follow : temp) {
                    bean = fetchGift(follow.getTargetId());
                    if (bean == null) {
                        continue;
                    }
                    follow.setGiftInfo(bean);
                }
            }

            return temp;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * 获取未接收的礼物
     *
     * @param uid
     * @return
     */
    protected JWGiftBean fetchGift(long uid) {
        LogUtils.logger.info(TAG, "获取待接收的礼物:" + uid);
        try {
            Map<String, Object> paramsMap = new HashMap<>();
            // One uid per request; only the first gift in the result is used.
            paramsMap.put("uids", uid);
            PostRequest postRequest = (PostRequest) OkGo.post(ApiUrls.getUnreceivedGiftsUrl()).tag("unreceived");
            postRequest.upJson(new JSONObject(paramsMap));
            Response response = postRequest.execute();
            String responseString = response.body().string();
            JSONObject object = new JSONObject(responseString);
            int code = object.getInt("code");
            if (code != 1000) {
                //服务器接收请求失败
                return null;
            }
            String resultJson = object.getString("rst");
            Gson gson = new Gson();
            ArrayList<JWGiftBean> gifts = gson.fromJson(resultJson, new TypeToken<ArrayList<JWGiftBean>>() {
            }.getType());
            if (gifts == null || gifts.size() == 0) {
                //没有接收到
                return null;
            }
            return gifts.get(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新用户信息
     *
     * @param uid
     */
    protected User fetchUser(long uid) {
        LogUtils.logger.info(TAG, "更新的用户:" + uid);
        try {
            // The uid is appended to the user URL, and a parsed user is saved to the local user
            // store before being returned.
            GetRequest getRequest = (GetRequest) OkGo.get(ApiUrls.getUserIdUrl() + uid).tag("userFollow");
            Response response = getRequest.execute();
            String responseString = response.body().string();
            JSONObject object = new JSONObject(responseString);
            int code = object.getInt("code");
            if (code != 1000) {
                //服务器接收请求失败
                return null;
            }
            String resultJson = object.getString("rst");
            User user = GsonHolder.getGson().fromJson(resultJson, User.class);
            if (user != null) {
                ManagerProvider.getUserInfoManager(JWApplication.getAppContext()).saveUser(user);
            }
            return user;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 批量获取用户信息
     *
     * @param uids
     */
    protected ArrayList<User> fetchUsers(List<Long> uids) {
        try {
            PostRequest request = (PostRequest) OkGo.post(ApiUrls.getUserUrl()).tag("user");
            Map<String, Object> param = new HashMap<>();
            param.put("ids", uids);
            request.upJson(new JSONObject(param));
            Response response = request.execute();
            String responseString = response.body().string();

            JSONObject object = new JSONObject(responseString);
            int code = object.getInt("code");
            if (code != 1000) {
                //服务器接收请求失败
                return null;
            }
            String resultJson = object.getString("rst");
            Gson gson = new Gson();
            ArrayList<User> users = gson.fromJson(resultJson, new TypeToken<ArrayList<User>>() {
            }.getType());

            // Parsed users are saved to the local user store before fetchFollows matches them to
            // the follows.
            if (users != null && users.size() > 0) {
                ManagerProvider.getUserInfoManager(JWApplication.getAppContext()).saveUsers(users);
            }
            return users;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void stopUserInfoRequest() {
        super.stopUserInfoRequest();
        // Cancels in-flight requests by tag and clears loading, so showFollows and showCounts stop
        // posting and the next loadData starts at once. The running worker finishes on its own,
        // and the new worker joins it first.
        OkGo.getInstance().cancelTag((Object) "userFollow");
        OkGo.getInstance().cancelTag((Object) "unreceived");
        OkGo.getInstance().cancelTag((Object) "fans");
        loading = false;
    }
}
