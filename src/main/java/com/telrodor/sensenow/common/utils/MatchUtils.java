/*
 * Keeps a local table of MatchInfo rows (friend id, server id, follow type) in step with the
 * server's follow list, and answers relationship and block questions from it. Full refreshes run
 * on background threads: updateMatchList clears the table and pages through fetchFollowPage, while
 * updateMatchListByFollowType pages through fetchFollowByPage. Both store profiles through
 * fetchAndSaveUsers and record progress in an int kept by AppUtils, so a finished sync is not
 * repeated. The static flags are shared guards against overlapping runs, and stopAllRequests
 * cancels tagged calls. The loaders join stored rows with cached users and batched status and
 * config replies, and addFollow and removeFollow update the table from async replies.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;

import com.garrarix.lovanow.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldenor.chat.message.ChatMessageType;
import com.zaldenor.sqlite.bean.BlackListInfo;
import com.zaldenor.sqlite.bean.MatchInfo;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.bean.JWActiveStatusBean;
import com.telrodor.sensenow.bean.JWFollowBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWUserConfigBean;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.LogUtils.Logger2;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.view.message.type.SystemMessageType;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; every network call here except addFollow and removeFollow uses OkGo's
 * synchronous execute(), which blocks the calling thread until the reply arrives.
 */
public class MatchUtils {
    /**
     * Set true just before the full refresh thread starts and false when it ends; fetchFollowPage
     * and processSystemMessages return early once it is false, which is how stopAllRequests aborts
     * a running rebuild.
     */
    static boolean updatingMatchList = false;
    /**
     * Guards updateMatchListByFollowType against a second concurrent start; fetchFollowByPage
     * never reads it, so clearing it does not stop a page loop already running.
     */
    static boolean updatingByFollowType = false;
    /**
     * Public so callers can see a load in progress; loadMatchFollowers returns null while it is
     * true and resets it on each of its exit paths, including the exception path.
     */
    public static boolean followListLoading = false;
    /**
     * Stores the follow with follow type 3, the type fetchFollowPage gives to mutual follows and
     * the only type isMatched accepts.
     */
    public static void saveFollow(JWFollowBean followBean){
        saveFollowOfType(followBean,3);
    }
    /**
     * Writes a fresh row for the target, so the server id and follow type always come from the
     * arguments, then starts a background profile fetch when the user is not cached, so list
     * loaders that join on the user cache can show the entry.
     */
    public static void saveFollowOfType(JWFollowBean followBean, int followType){
        MatchInfo existMatchInfo = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getMatchInfo(followBean.getTargetId());
        // The existence check looks up by friend id only, while the delete also passes the current
        // account id; deleting first keeps one row per target after the save below.
        if (existMatchInfo != null){
            ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).deleteMatchInfo(followBean.getTargetId(), UserCache.getCurrentUserId());
        }
        MatchInfo matchInfo = new MatchInfo();
        matchInfo.setFriendId(followBean.getTargetId());
        matchInfo.setServerid(followBean.getId());
        matchInfo.setFollowType(followType);
        ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).saveMatchInfo(matchInfo, (long)(0));
        User user = ManagerProvider.getLastMessageManager(JWApplication.getAppContext()).getUser(matchInfo.getFriendId());
        // An already cached profile is not refreshed here; only a missing one triggers a network
        // fetch.
        if (user == null){
            refreshUserAsync(matchInfo.getFriendId());
        }
    }
    /**
     * Inserts a follow type 3 row with server id 0 only when no row exists for the user; an
     * existing row of any follow type is left exactly as stored.
     */
    public static void saveMatchIfAbsent(long userid){
        MatchInfo matchInfo = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getMatchInfo(userid);
        if (matchInfo != null){
            return;
        }
        matchInfo = new MatchInfo();
        matchInfo.setFriendId(userid);
        matchInfo.setServerid(0);
        matchInfo.setFollowType(3);
        ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).saveMatchInfo(matchInfo, (long)(0));
    }
    /**
     * Rebuilds the mutual-follow table unless it already has rows and the stored end tag is not
     * -1. The tag is set to -1 before work starts and to 0 only after every page has been stored,
     * so a failed or killed run leaves -1 and the next call rebuilds. Example: empty table with
     * tag 0 rebuilds; 5 rows with tag 0 returns at once; 5 rows with tag -1 rebuilds.
     */
    public static void updateMatchList(){
        Logger2.log.d("JWMatchUtils", "updateMatchList");
        List<MatchInfo> list = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getAllMatchInfos();
        int tag = AppUtils.getEndTag(JWApplication.getAppContext());
        if (list.size() > 0 && tag != -1)
        {
            return;
        }
        // Checked after the table test, so a call that finds a complete table returns without
        // looking at the flag.
        if (updatingMatchList){
            return;
        }
        // Marking the sync unfinished before the table is cleared means a crash between clearing
        // and finishing is seen as incomplete on the next call.
        AppUtils.saveEndTag(JWApplication.getAppContext(), -1);
        Logger2.log.d("JWMatchUtils", "开始更新MatchList");
        updatingMatchList = true;
        // Clearing runs on the calling thread before the worker starts, so readers see an empty
        // table until pages arrive.
        MatchUtils.clearMatchList();
        new Thread(
                new Runnable( ) {
                    public void run() {
                        try{
                            // Start -1 omits the cursor so the server returns the first page; page
                            // size is 20 and qt 1100 is passed through unchanged.
                            boolean ret = fetchFollowPage(3,-1,20, 1100);
                            if (!ret){
                                updatingMatchList = false;
                                return;
                            }
                            Logger2.log.d("JWMatchUtils", "匹配列表更新成功,开始检索是否有未处理的匹配系统信息");
                            // From here the list counts as complete; the stored follow-remove and
                            // follow-match notices are then replayed against the rebuilt table.
                            AppUtils.saveEndTag(JWApplication.getAppContext(), 0);
                            processSystemMessages();
                            Logger2.log.d("JWMatchUtils", "系统信息处理完毕,整个流程结束");
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        updatingMatchList = false;
                    }
                }).start();
    }
    /**
     * Same end-tag scheme as updateMatchList but with its own flag and an int stored under
     * "byFollowType". The skip test always counts rows of follow type 1, whatever type is passed.
     * The table is not cleared first, because fetchFollowByPage deletes each target's row before
     * re-saving it.
     */
    public static void updateMatchListByFollowType(final int type){
        Logger2.log.d("JWMatchUtils", "type1 updateMatchListByFollowType");
        if (updatingByFollowType){
            return;
        }
        Logger2.log.d("JWMatchUtils", "设置 isUpdateMatchFoollowType  为 true");
        // The flag is raised before the table check and lowered again on the early return, so it
        // also covers the check itself.
        updatingByFollowType = true;
        List<MatchInfo> list = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getMatchInfosByFollowTypes(UserCache.getCurrentUserId(),new int[]{1});
        int tag = AppUtils.getUploadMatchInt(JWApplication.getAppContext(), "byFollowType");
        Logger2.log.d("JWMatchUtils", "list:"+ list.size() +"---tag:" + tag);
        // Skips when follow type 1 rows exist and the stored int is not -1; -1 is written below
        // before the thread starts and 0 only after every page succeeded.
        if (list.size() > 0 && tag != -1)
        {
            updatingByFollowType = false;
            return;
        }
        AppUtils.saveUploadMatchInt(JWApplication.getAppContext(), -1, "byFollowType");
        Logger2.log.d("JWMatchUtils", "type1 开始更新MatchList");
        new Thread(
                new Runnable( ) {
                    public void run() {
                        try{
                            boolean ret = fetchFollowByPage(type,-1,20, 1100);
                            if (!ret){
                                Logger2.log.d("JWMatchUtils", "设置 isUpdateMatchFoollowType  为 false");
                                updatingByFollowType = false;
                                return;
                            }
                            Logger2.log.d("JWMatchUtils", "type1 关注列表更新成功");
                            AppUtils.saveUploadMatchInt(JWApplication.getAppContext(), 0, "byFollowType");
                            Logger2.log.d("JWMatchUtils", "type1 系统信息处理完毕,整个流程结束");
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        Logger2.log.d("JWMatchUtils", "设置 isUpdateMatchFoollowType  为 false");
                        updatingByFollowType = false;
                    }
                }).start();
    }
    /**
     * Posts one page request, turns every entry into a row carrying the requested follow type,
     * stores the page's profiles and rows, then recurses while pages are full. Returns true when
     * the listing ends on an empty or short page, false on a code other than 1000 or an unparsable
     * list; network and JSON exceptions propagate. The class-level synchronized lock is reentrant,
     * so the recursion holds it for the whole listing.
     */
    protected synchronized static boolean fetchFollowByPage(int type, long start, int num, int qt) throws Exception
    {
        Map map = new HashMap<>();
        map.put("type", type);
        // Any start other than -1 is sent as the cursor; -1 leaves the key out and asks for the
        // first page.
        if (start != -1){
            map.put("start", start);
        }
        map.put("num", num);
        map.put("qt", qt);
        JSONObject jsonObject = new JSONObject(map);
        // The "followby" tag lets stopAllRequests cancel this request.
        PostRequest request = (PostRequest) OkGo.post(ApiUrls.getFollowListUrl()).tag("followby");
        request.upJson(jsonObject);
        Response r = request.execute();
        Logger2.log.i("JWMatchUtils", "type1 服务器返回的code:" + r.code());
        String body = r.body().string();
        Logger2.log.i("JWMatchUtils", "type1 服务器返回的内容:" + body);
        JSONObject jb = new JSONObject(body);
        int code = jb.getInt("code");
        // Any code other than 1000 counts as failure, whatever the HTTP status was.
        if (code != 1000){
            return false;
        }
        String rst = jb.getString("rst");
        List<JWFollowBean> followList = GsonHolder.getGson().fromJson(rst, new TypeToken<ArrayList<JWFollowBean>>() {
        }.getType());
        // An empty page means the listing was fully read, so it counts as success.
        if (followList != null && followList.size() == 0){
            return true;
        }
        if (followList == null){
            Logger2.log.d("JWMatchUtils", "type1 解析的关注列表为null了:" + body);
            return false;
        }
        List<MatchInfo> matchInfos = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (JWFollowBean item : followList){
            MatchInfo matchInfo = new MatchInfo();
            matchInfo.setFriendId(item.getTargetId());
            matchInfo.setServerid(item.getId());
            matchInfo.setFollowType(type);
            ids.add(item.getTargetId());
            matchInfos.add(matchInfo);
            // Deleting each target's stored row first means the bulk save below leaves the rows
            // with this page's server ids and follow type.
            ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).deleteMatchInfo(item.getTargetId(), UserCache.getCurrentUserId());
        }
        // The result is ignored: rows are saved even when the profile request fails.
        fetchAndSaveUsers(ids);
        Logger2.log.v("JWMatchUtils", "type1 更新的matchInfos的size:" + matchInfos.size());
        ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).saveMatchInfos(matchInfos);

        // Compared with the literal 20, not num. Example: 45 entries come back as pages of 20, 20
        // and 5, ending on the short page; exactly 40 entries need a third request that returns an
        // empty page.
        if (followList.size() < 20)
        {
            return true;
        }
        // Next page starts after the server id of the last saved entry
        MatchInfo minfo = matchInfos.get(matchInfos.size()-1);
        return fetchFollowByPage(type, minfo.getServerid(), num,qt);
    }
    /**
     * Cancels only the requests tagged follow, user and followby; requests tagged active_status or
     * fans, and follow or unfollow calls already sent, keep running. It clears updatingMatchList
     * but leaves updatingByFollowType set.
     */
    public static void stopAllRequests(){
        Logger2.log.i("JWMatchUtils", "终止一切操作");
        updatingMatchList = false;
        OkGo.getInstance().cancelTag("follow");
        OkGo.getInstance().cancelTag("user");
        OkGo.getInstance().cancelTag("followby");
    }
    /**
     * True only when a row for the user exists under the current account and its follow type is 3;
     * rows of type 1 or 2 count as not matched.
     */
    public static boolean isMatched(long userid)
    {
        MatchInfo matchInfo = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).findMatchInfo(userid, UserCache.getCurrentUserId());
        if (matchInfo == null){
            return false;
        }
        Logger2.log.v("JWMatchUtils", "infoType:"+matchInfo.getFollowType());
        if (matchInfo.getFollowType() != 3){
            return false;
        }
        return true;
    }
    /**
     * Returns the stored black type for the user, or 0 when there is no entry; each call also
     * reads and logs every stored blacklist entry.
     */
    public static int getBlackType(long userid) {
        BlackListInfo matchInfo = ManagerProvider.getBlackListManager(JWApplication.getAppContext()).getBlackListInfo(userid);
        List<BlackListInfo> listinfos = ManagerProvider.getBlackListManager(JWApplication.getAppContext()).getAllBlackListInfos();
        for (BlackListInfo item: listinfos) {
            Logger2.log.v("JWMatchUtils", item.toString());
        }
        if (matchInfo !=null ) {
            return matchInfo.getBlackType();
        }
        return 0;
    }
    /**
     * Decided only by the user's system block status; personal block types from getBlackType are
     * checked separately by the reason methods.
     */
    public static boolean canChat(JWUserBean user){
        if (UserStatusHelper.isUserSystemBlocked(user)){
            return false;
        }
        return true;
    }
    /**
     * Checks in order: a system block returns system_black; black type 2 returns the been-blocked
     * text; types 1 and 3 format the blocked text with the him string when gender is 1 and the her
     * string for any other gender. Every other type, including 0 for no entry, falls back to the
     * type 2 text.
     */
    public static String getBlockedReason(JWUserBean userBean, Context context){
        if (!canChat(userBean)){
            return context.getResources().getString(R.string.system_black);
        }
        // Each getBlackType call reads the blacklist table again, so a type 3 user causes three
        // lookups.
        if (getBlackType(userBean.getId()) == 2){
            return context.getResources().getString(R.string.IM_Error_been_Blocked);
        }
        else if (getBlackType(userBean.getId()) == 1
                || getBlackType(userBean.getId()) == 3){
            return String.format(context.getResources().getString(R.string.IM_Error_Blocked)
                    ,(userBean.getGender() == 1) ? context.getResources().getString(R.string.str_him):context.getResources().getString(R.string.str_her));
        }
        return context.getResources().getString(R.string.IM_Error_been_Blocked);
    }

    /**
     * Same order of checks as getBlockedReason but with shorter texts and no gender formatting;
     * type 0 and unknown types fall back to the type 2 text.
     */
    public static String getBlockedReasonShort(JWUserBean userBean, Context context){
        if (!canChat(userBean)){
            return context.getResources().getString(R.string.system_black);
        }
        if (getBlackType(userBean.getId()) == 2){
            return context.getResources().getString(R.string.IM_Error_been_Blocked_2);
        }
        else if (getBlackType(userBean.getId()) == 1
                || getBlackType(userBean.getId()) == 3){
            return context.getResources().getString(R.string.IM_Error_been_Blocked_3);
        }
        return context.getResources().getString(R.string.IM_Error_been_Blocked_2);
    }
    // Pages through the follow list and keeps only the mutual follows
    protected synchronized static boolean fetchFollowPage(int type, long start, int num, int qt) throws Exception
    {
        // Tested before the network call, so a stop between pages skips the next request.
        if (!updatingMatchList){
            return false;
        }
        Map map = new HashMap<>();
        map.put("type", type);
        if (start != -1){
            map.put("start", start);
        }
        map.put("num", num);
        map.put("qt", qt);
        JSONObject jsonObject = new JSONObject(map);
        PostRequest request = (PostRequest) OkGo.post(ApiUrls.getFollowListUrl()).tag("follow");
        request.upJson(jsonObject);
        Response r = request.execute();
        Logger2.log.i("JWMatchUtils", "服务器返回的code:" + r.code());
        String body = r.body().string();
        Logger2.log.i("JWMatchUtils", "服务器返回的内容:" + body);
        JSONObject jb = new JSONObject(body);
        int code = jb.getInt("code");
        if (code != 1000){
            return false;
        }
        String rst = jb.getString("rst");
        List<JWFollowBean> followList = GsonHolder.getGson().fromJson(rst, new TypeToken<ArrayList<JWFollowBean>>() {
        }.getType());
        if (followList != null && followList.size() == 0){
            return true;
        }
        if (followList == null){
            Logger2.log.d("JWMatchUtils", "解析的关注列表为null了:" + body);
            return false;
        }
        List<MatchInfo> matchInfos = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (JWFollowBean item : followList){
            // Stopping mid-page returns before any row of this page is saved.
            if (!updatingMatchList){
                return false;
            }
            if (item.getType() != 2){
                continue;
            }
            MatchInfo matchInfo = new MatchInfo();
            matchInfo.setFriendId(item.getTargetId());
            matchInfo.setServerid(item.getId());
            matchInfo.setFollowType(3);
            ids.add(item.getTargetId());
            matchInfos.add(matchInfo);
        }
        // When no entry on the page has type 2, the id list is empty and the profile request is
        // still sent.
        fetchAndSaveUsers(ids);
        Logger2.log.v("JWMatchUtils", "更新的matchInfos的size:" + matchInfos.size());
        ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).saveMatchInfos(matchInfos);
        // The full-page test uses the raw page size, so a full page of 20 with no mutual follows
        // still fetches the next page.
        if (followList.size() < 20)
        {
            return true;
        }
        // The cursor comes from the raw page, so skipped entries also move it forward.
        JWFollowBean last = followList.get(followList.size()-1);
        return fetchFollowPage(type, last.getId(), num,qt);
    }
    /**
     * Posts the ids under "ids" and stores the returned users; true only when at least one user
     * was saved. A code other than 1000, an empty or null result and any exception all give false,
     * so it never throws.
     */
    protected static boolean fetchAndSaveUsers(List<Long> ids){
        try {
            PostRequest request = (PostRequest) OkGo.post(ApiUrls.getUserUrl()).tag("user");
            Map map = new HashMap<>();
            map.put("ids", ids);
            JSONObject jsonObject = new JSONObject(map);
            request.upJson(jsonObject);
            Response r = request.execute();
            String body = r.body().string();
            JSONObject jb = new JSONObject(body);
            int code = jb.getInt("code");
            if (code != 1000) {
                return false;
            }
            String rst = jb.getString("rst");
            List<User> users = new Gson().fromJson(rst, new TypeToken<ArrayList<User>>() {
            }.getType());
            if (users != null && users.size() > 0) {
                ManagerProvider.getLastMessageManager(JWApplication.getAppContext()).saveUsers(users);
                return true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Returns the parsed config beans for the ids, or an empty list when the reply code is not
     * 1000 or an exception occurs; the tag is active_status, which stopAllRequests does not
     * cancel.
     */
    public static ArrayList<JWUserConfigBean> fetchUserConfigs(List<Long> ids){
        String tag = "active_status";
        ArrayList<JWUserConfigBean> configBeans = new ArrayList<JWUserConfigBean>();
        try {
            PostRequest request = (PostRequest) OkGo.post(ApiUrls.getUserConfigListUrl()).tag(tag);
            Map map = new HashMap<>();
            map.put("ids", ids);
            JSONObject jsonObject = new JSONObject(map);
            request.upJson(jsonObject);
            Response r = request.execute();
            String body = r.body().string();
            JSONObject jb = new JSONObject(body);
            int code = jb.getInt("code");
            if (code != 1000) {
                return configBeans;
            }
            new GsonHolder();
            configBeans = GsonHolder.getGson().fromJson(jb.getString("rst"),
                    new TypeToken<ArrayList<JWUserConfigBean>>() {
                    }.getType());

            return configBeans;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Reached only after an exception; clearing keeps the failure result an empty list.
        configBeans.clear();
        return configBeans;
    }
    /**
     * Fetches a single page of up to 20 entries of type 3, using the server id of the row returned
     * by getLastMatchInfo as the cursor, and stores every entry as follow type 3 without filtering
     * or deleting old rows. It does not recurse, so later entries need another call.
     * getLastMatchInfo must return a row, because its result is dereferenced directly; network and
     * JSON errors propagate, and failure codes return silently.
     */
    public static void syncFollowList(int qt) throws Exception{
        Map map = new HashMap<>();
        map.put("type", 3);
        map.put("start", ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getLastMatchInfo().getServerid());
        map.put("num", 20);
        map.put("qt", qt);
        PostRequest request = (PostRequest) OkGo.post(ApiUrls.getFollowListUrl()).tag("follow");
        request.upJson(new JSONObject(map));
        Response r = request.execute();
        Logger2.log.i("JWMatchUtils", "服务器返回的code:" + r.code());
        String body = r.body().string();
        JSONObject jb = new JSONObject(body);
        int code = jb.getInt("code");
        if (code != 1000){
            return;
        }
        String rst = jb.getString("rst");
        List<JWFollowBean> followList = GsonHolder.getGson().fromJson(rst, new TypeToken<ArrayList<JWFollowBean>>() {
        }.getType());
        if (followList != null && followList.size() == 0){
            return;
        }
        if (followList == null){
            Logger2.log.d("JWMatchUtils", "更新关注的列表为空:" + body);
            return;
        }
        List<MatchInfo> matchInfos = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (JWFollowBean item : followList){
            MatchInfo matchInfo = new MatchInfo();
            matchInfo.setFriendId(item.getTargetId());
            matchInfo.setServerid(item.getId());
            matchInfo.setFollowType(3);
            ids.add(item.getTargetId());
            matchInfos.add(matchInfo);
        }
        fetchAndSaveUsers(ids);
        ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).saveMatchInfos(matchInfos);
    }

    /**
     * Starts a raw thread per call; the boolean from refreshUser is discarded.
     */
    public static void refreshUserAsync(final long userid)
    {
        new Thread(
                new Runnable( ) {
                    public void run() {
                        MatchUtils.refreshUser(userid);
                    }
                }).start();
    }
    /**
     * Fetches one profile with a GET on the user URL plus the id and stores it; true only when the
     * reply code is 1000 and the profile parsed to a non-null user. The read-back after saving
     * only feeds the log.
     */
    public static boolean refreshUser(long userid)
    {
        Logger2.log.i("JWMatchUtils", "更新的用户:"+userid);
        try {
            GetRequest request = (GetRequest) OkGo.get(ApiUrls.getUserIdUrl() + userid).tag("user");
            String body = request.execute().body().string();
            JSONObject jb = new JSONObject(body);
            int code = jb.getInt("code");
            if (code != 1000) {
                return false;
            }
            String rst = jb.getString("rst");
            User user = GsonHolder.getGson().fromJson(rst, User.class);
            if (user != null){
                Logger2.log.v("TAG", "user:" + user.toString());
                ManagerProvider.getLastMessageManager(JWApplication.getAppContext()).saveUser(user);
                User tmp = ManagerProvider.getLastMessageManager(JWApplication.getAppContext()).getUser(userid);
                Logger2.log.v("JWMatchUtils", "user:" + tmp);
                return true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Replays stored system messages with reason FOLLOW_REMOVE or FOLLOW_MATCH through
     * ImMessageService.handleFollowMessage. Each message is deleted only after its handler returns
     * without throwing. When updatingMatchList is cleared the loop stops and the remaining
     * messages stay stored; an exception leaves the current message and the rest stored as well.
     */
    protected static void processSystemMessages(){
        List<SystemMessage> messages = ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).getMessagesByReasonTypes(new int[]{
                SystemMessageType.ReasonType.FOLLOW_REMOVE.value(),
                SystemMessageType.ReasonType.FOLLOW_MATCH.value(),
        });
        Logger2.log.i("JWMatchUtils", "系统消息的数量:" + messages.size());
        for (SystemMessage message: messages) {
            if (!updatingMatchList){
                return;
            }
            ImMessageService.getInstance().handleFollowMessage(true, message);
            ManagerProvider.getSystemMessageManager(JWApplication.getAppContext()).deleteMessage(message);
        }
    }

    /**
     * A null or empty list skips the clear call.
     */
    protected static void clearMatchList(){
        List<MatchInfo> list = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getAllMatchInfos();
        if (list==null || list.size() <= 0){
            return;
        }
        ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).clearMatchInfos();
    }
    /**
     * Builds display beans for the current account's follow type 3 rows whose profiles are cached,
     * then adds active status and config in batches of at most 50 ids. It returns null while
     * another load runs, when there are no such rows, or on an exception. A failed or empty status
     * reply ends batching and returns the beans filled so far; a failed config reply returns at
     * once.
     */
    public static List<JWFollowBean> loadMatchFollowers(){
        if (followListLoading){
            return null;
        }
        followListLoading = true;
        try {
            List<JWFollowBean> followBeans = new ArrayList<>();
            List<MatchInfo> list = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getMatchInfosByFollowTypes(UserCache.getCurrentUserId(),new int[]{3});
            if (list == null || list.size() == 0){
                followListLoading = false;
                return null;
            }
            for (MatchInfo info : list){
                JWFollowBean followBean = new JWFollowBean();
                followBean.setTargetId(info.getFriendId());
                followBean.setType(info.getFollowType());
                User user = ManagerProvider.getLastMessageManager(JWApplication.getAppContext()).getUser(info.getFriendId());
                // Rows without a cached profile are left out of the result, but their ids are
                // still sent in the status and config requests below.
                if (user != null){
                    JWUserBean userBean = new JWUserBean(user);
                    followBean.setUserInfo(userBean);
                    followBeans.add(followBean);
                }
            }

            // Query active status and user config in batches of at most 50 ids
            List<Long> ids = new ArrayList<>();
            // Batches are taken from the end of the list and removed from it, so the list returned
            // by the manager must be modifiable. Example: 120 rows give batches of 50, 50 and 20,
            // and the loop ends when the list is empty.
            while (list.size() > 0) {
                ids.clear();
                for (int i = list.size()-1; i >=0 ; i--) {
                    ids.add(list.get(i).getFriendId());
                    list.remove(i);
                    if (ids.size() >= 50) {
                        break;
                    }
                }
                PostRequest request2 = (PostRequest) OkGo.post(ApiUrls.getActiveStatusUrl()).tag("active_status");
                Map map = new HashMap<>();
                map.put("ids", ids);
                request2.upJson(new JSONObject(map));
                String body = request2.execute().body().string();
                JSONObject jb = new JSONObject(body);
                int code = jb.getInt("code");
                if (code != 1000) {
                    break;
                }
                String rst = jb.getString("rst");
                List<JWActiveStatusBean> resultList = new Gson().fromJson(rst, new TypeToken<ArrayList<JWActiveStatusBean>>() {
                }.getType());
                if (resultList == null || resultList.size() == 0) {
                    break;
                }
                for (JWActiveStatusBean item : resultList) {
                    for (JWFollowBean f : followBeans) {
                        // Each status is compared with every bean, so one batch costs statuses
                        // times beans comparisons.
                        if (item.getUid() == f.getTargetId()) {
                            f.setActiveStatusBean(item);
                        }
                    }
                }

                PostRequest request4 = (PostRequest) OkGo.post(ApiUrls.getUserConfigListUrl()).tag("active_status");
                Map map2 = new HashMap<>();
                map2.put("ids", ids);
                JSONObject jsonObject2 = new JSONObject(map2);
                request4.upJson(jsonObject2);
                String body2 = request4.execute().body().string();
                JSONObject jb2 = new JSONObject(body2);
                int code2 = jb2.getInt("code");
                if (code2 != 1000) {
                    followListLoading = false;
                    return followBeans;
                }
                new GsonHolder();
                List<JWUserConfigBean> configBeans = GsonHolder.getGson().fromJson(jb2.getString("rst"), new TypeToken<ArrayList<JWUserConfigBean>>() {
                }.getType());
                // An empty or missing config list gives every bean, not only this batch's, a
                // default with video and voice active set to 1.
                if (configBeans == null || configBeans.size() == 0) {
                    for (JWFollowBean item : followBeans) {
                        JWUserConfigBean configBean = new JWUserConfigBean();
                        configBean.setVideoActive(1);
                        configBean.setVoiceActive(1);
                        item.setConfigBean(configBean);
                    }
                }
                for (JWUserConfigBean c : configBeans != null ? configBeans : new ArrayList<JWUserConfigBean>()) {
                    for (JWFollowBean f : followBeans) {
                        if (c.getAccountId() == f.getTargetId()) {
                            f.setConfigBean(c);
                        }
                    }
                }
                // This runs over all beans after each batch, so beans of later batches get
                // defaults in the first pass and are replaced only if a later batch returns a
                // config for them.
                for (JWFollowBean f : followBeans) {
                    JWUserConfigBean configBean = f.getConfigBean();
                    if (configBean == null) {
                        configBean = new JWUserConfigBean();
                        configBean.setVideoActive(1);
                        configBean.setVoiceActive(1);
                        f.setConfigBean(configBean);
                    }
                }
            }
            followListLoading = false;
            return followBeans;
    }catch (Exception ex){

                ex.printStackTrace();
            }
        followListLoading = false;
        return null;
    }
    /**
     * Two modes. Type 1 reads the stored type 1 rows, ignores start, and enriches them in batches
     * like loadMatchFollowers, returning early with partial results on failed replies. Any other
     * type fetches one page of up to 40 entries after start (-1 for the first page), records each
     * entry's type locally, fetches profiles, and adds status and config. Null means a failed
     * reply, an empty page or an exception; an empty list means no profiles came back.
     */
    public static synchronized List<JWFollowBean> loadFollowsByType(long start, int type){
        try {
            if (type == 1) {
                List<JWFollowBean> followBeans = new ArrayList<>();
                List<MatchInfo> list = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getMatchInfosByFollowTypes(UserCache.getCurrentUserId(), new int[]{1});
                followListLoading = false;
                if (list == null || list.size() == 0) {
                    return null;
                }
                for (MatchInfo info : list) {
                    JWFollowBean followBean = new JWFollowBean();
                    followBean.setTargetId(info.getFriendId());
                    followBean.setType(info.getFollowType());
                    User user = ManagerProvider.getLastMessageManager(JWApplication.getAppContext()).getUser(info.getFriendId());
                    if (user != null) {
                        JWUserBean userBean = new JWUserBean(user);
                        followBean.setUserInfo(userBean);
                        followBeans.add(followBean);
                    }
                }

                List<Long> ids = new ArrayList<>();
                while (list.size() > 0) {
                    Logger2.log.v("JWMatchUtils", "加载关注列表：" + list.size());
                    ids.clear();
                    for (int i = list.size() - 1; i >= 0; i--) {
                        ids.add(list.get(i).getFriendId());
                        list.remove(i);
                        if (ids.size() >= 50) {
                            break;
                        }
                    }
                    PostRequest request2 = (PostRequest) OkGo.post(ApiUrls.getActiveStatusUrl()).tag("active_status");
                    Map map = new HashMap<>();
                    map.put("ids", ids);
                    request2.upJson(new JSONObject(map));
                    String body = request2.execute().body().string();
                    JSONObject jb = new JSONObject(body);
                    int code = jb.getInt("code");
                    // Unlike loadMatchFollowers, a failed status code returns the beans at once,
                    // so later batches are not requested.
                    if (code != 1000) {
                        return followBeans;
                    }
                    String rst = jb.getString("rst");
                    List<JWActiveStatusBean> resultList = new Gson().fromJson(rst, new TypeToken<ArrayList<JWActiveStatusBean>>() {
                    }.getType());
                    if (resultList == null || resultList.size() == 0) {
                        return followBeans;
                    }
                    for (JWActiveStatusBean item : resultList) {
                        for (JWFollowBean f : followBeans) {
                            if (item.getUid() == f.getTargetId()) {
                                f.setActiveStatusBean(item);
                            }
                        }
                    }

                    PostRequest request4 = (PostRequest) OkGo.post(ApiUrls.getUserConfigListUrl()).tag("active_status");
                    Map map2 = new HashMap<>();
                    map2.put("ids", ids);
                    JSONObject jsonObject2 = new JSONObject(map2);
                    request4.upJson(jsonObject2);
                    String body2 = request4.execute().body().string();
                    JSONObject jb2 = new JSONObject(body2);
                    int code2 = jb2.getInt("code");
                    followListLoading = false;
                    if (code2 != 1000) {
                        return followBeans;
                    }
                    new GsonHolder();
                    List<JWUserConfigBean> configBeans = GsonHolder.getGson().fromJson(jb2.getString("rst"), new TypeToken<ArrayList<JWUserConfigBean>>() {
                    }.getType());
                    if (configBeans == null || configBeans.size() == 0) {
                        for (JWFollowBean item : followBeans) {
                            JWUserConfigBean configBean = new JWUserConfigBean();
                            configBean.setVideoActive(1);
                            configBean.setVoiceActive(1);
                            item.setConfigBean(configBean);
                        }
                    }
                    for (JWUserConfigBean c : configBeans != null ? configBeans : new ArrayList<JWUserConfigBean>()) {
                        for (JWFollowBean f : followBeans) {
                            if (c.getAccountId() == f.getTargetId()) {
                                f.setConfigBean(c);
                            }
                        }
                    }
                    for (JWFollowBean f : followBeans) {
                        JWUserConfigBean configBean = f.getConfigBean();
                        if (configBean == null) {
                            configBean = new JWUserConfigBean();
                            configBean.setVideoActive(1);
                            configBean.setVoiceActive(1);
                            f.setConfigBean(configBean);
                        }
                    }
                }

                return followBeans;
            }
            // From here the page comes from the server; the fans tag is not cancelled by
            // stopAllRequests.
            Map map = new HashMap<>();
            map.put("type", type);
            if (start != -1) {
                map.put("start", start);
            }
            int num = 40;
            map.put("num", num);
            map.put("qt", 1100);
            JSONObject jsonObject = new JSONObject(map);
            PostRequest request = (PostRequest) OkGo.post(ApiUrls.getFollowListUrl()).tag("fans");
            request.upJson(jsonObject);
            Response r = request.execute();
            Logger2.log.i("JWMatchUtils", "服务器返回的code:" + r.code());
            String body = r.body().string();
            JSONObject jb = new JSONObject(body);
            int code = jb.getInt("code");
            if (code != 1000) {
                return null;
            }
            String rst = jb.getString("rst");
            List<JWFollowBean> followList = GsonHolder.getGson().fromJson(rst, new TypeToken<ArrayList<JWFollowBean>>() {
            }.getType());
            if (followList != null && followList.size() == 0) {
                return null;
            }
            if (followList == null) {
                Logger2.log.d("JWMatchUtils", "解析的关注列表为null了:");
                return null;
            }
            List<Long> ids = new ArrayList<>();
            for (JWFollowBean item : followList) {
                // Each returned entry carries the requested type, whatever type the server sent.
                item.setType(type);
                MatchInfo info = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getMatchInfo(item.getTargetId());
                // A row is written only when it is missing or its type differs; an existing row
                // keeps its server id and only changes type. Example: a stored row of type 3
                // requested with type 2 is saved as type 2.
                if (info == null || info.getFollowType() != type) {
                    if (info == null) {
                        info = new MatchInfo();
                        info.setFriendId(item.getTargetId());
                        info.setServerid(item.getId());
                        info.setFollowType(type);
                    } else {
                        info.setFollowType(type);
                    }
                    ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).saveMatchInfo(info, 0);
                }
                ids.add(item.getTargetId());
            }
            // fetchUsers also stores the returned profiles in the user cache.
            ArrayList<User> users = fetchUsers(ids);
            // Returns the emptied page rather than null, so the caller can tell that the page
            // loaded but no profiles came back.
            if (users == null || users.size() == 0) {
                followList.clear();
                return followList;
            }
            // Keeps the server's order and only entries whose profile was returned; each entry
            // stops at its first matching user.
            List<JWFollowBean> needReturnList = new ArrayList<>();
            for (JWFollowBean item : followList) {
                for (User u : users) {
                    if (u.getId() == item.getTargetId()) {
                        item.setUserInfo(new JWUserBean(u));
                        needReturnList.add(item);
                        break;
                    }
                }

            }
            // The status and config requests still send every id on the page, including entries
            // dropped for lack of a profile.
            PostRequest request2 = (PostRequest) OkGo.post(ApiUrls.getActiveStatusUrl()).tag("active_status");
            Map map2 = new HashMap<>();
            map2.put("ids", ids);
            JSONObject jsonObject2 = new JSONObject(map2);
            request2.upJson(jsonObject2);
            String body2 = request2.execute().body().string();
            JSONObject jb2 = new JSONObject(body2);
            int code2 = jb2.getInt("code");
            // A failed or empty status reply yields null for the whole page, while the type
            // changes saved above remain stored.
            if (code2 != 1000) {
                return null;
            }
            String rst2 = jb2.getString("rst");
            List<JWActiveStatusBean> resultList = new Gson().fromJson(rst2, new TypeToken<ArrayList<JWActiveStatusBean>>() {
            }.getType());
            if (resultList == null || resultList.size() == 0) {
                return null;
            }
            for (JWActiveStatusBean item : resultList) {
                for (JWFollowBean f : needReturnList) {
                    if (item.getUid() == f.getTargetId()) {
                        f.setActiveStatusBean(item);
                    }
                }
            }

            PostRequest request4 = (PostRequest) OkGo.post(ApiUrls.getUserConfigListUrl()).tag("active_status");
            Map map4 = new HashMap<>();
            map4.put("ids", ids);
            JSONObject jsonObject4 = new JSONObject(map4);
            request4.upJson(jsonObject4);
            String body4 = request4.execute().body().string();
            JSONObject jb4 = new JSONObject(body4);
            int code4 = jb4.getInt("code");
            // A failed config reply returns the page with status filled but without any config
            // bean set.
            if (code4 != 1000) {
                return needReturnList;
            }
            new GsonHolder();
            List<JWUserConfigBean> configBeans = GsonHolder.getGson().fromJson(jb4.getString("rst"), new TypeToken<ArrayList<JWUserConfigBean>>() {
            }.getType());
            if (configBeans == null || configBeans.size() == 0) {
                for (JWFollowBean item : needReturnList) {
                    JWUserConfigBean configBean = new JWUserConfigBean();
                    configBean.setVideoActive(1);
                    configBean.setVoiceActive(1);
                    item.setConfigBean(configBean);
                }
            }
            for (JWUserConfigBean c : configBeans != null ? configBeans : new ArrayList<JWUserConfigBean>()) {
                for (JWFollowBean f : needReturnList) {
                    if (c.getAccountId() == f.getTargetId()) {
                        f.setConfigBean(c);
                    }
                }
            }
            for (JWFollowBean f : needReturnList) {
                JWUserConfigBean configBean = f.getConfigBean();
                if (configBean == null) {
                    configBean = new JWUserConfigBean();
                    configBean.setVideoActive(1);
                    configBean.setVoiceActive(1);
                    f.setConfigBean(configBean);
                }
            }
            return needReturnList;
    }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Like fetchAndSaveUsers but returns the parsed list: null on a code other than 1000 or an
     * exception, otherwise the list, stored in the cache only when non-empty.
     */
    public static ArrayList<User> fetchUsers(List<Long> ids){
        try {
            PostRequest request = (PostRequest) OkGo.post(ApiUrls.getUserUrl()).tag("user");
            Map map = new HashMap<>();
            map.put("ids", ids);
            JSONObject jsonObject = new JSONObject(map);
            request.upJson(jsonObject);
            Response r = request.execute();
            String body = r.body().string();
            JSONObject jb = new JSONObject(body);
            int code = jb.getInt("code");
            if (code != 1000) {
                return null;
            }
            String rst = jb.getString("rst");
            ArrayList<User> users = new Gson().fromJson(rst, new TypeToken<ArrayList<User>>() {
            }.getType());
            if (users != null && users.size() > 0) {
                ManagerProvider.getLastMessageManager(JWApplication.getAppContext()).saveUsers(users);
            }
            return users;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;

    }
    /**
     * False when there is no row or its follow type is 2; any other stored type, such as 1 or 3,
     * counts as active.
     */
    public static boolean isFollowActive(long userid)
    {
        MatchInfo matchInfo = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getMatchInfo(userid);
        if (matchInfo == null){
            return false;
        }
        if (matchInfo.getFollowType() != 2){
            return true;
        }
        return false;
    }

    /**
     * Posts asynchronously to the follow URL plus the target id. A reply of type 2 stores the
     * follow as type 3 and saves an empty text chat message with the MatchViewInfo string; any
     * other type stores follow type 1. The lock covers only sending the request, not the callback.
     */
    public static synchronized void addFollow(final long targetId,final AddFollowCallback callback){
        HttpHelper.postJson(ApiUrls.getFollowUrl() + targetId, "addFollow", new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try{
                    final String body = response.body().toString();
                    JSONObject jb = new JSONObject(body);
                    // A non-200 status still reads code from the body; when the body is not JSON
                    // or lacks it, the JSONException path reports 1111.
                    if (response.code()==200) {
                        if (jb.getInt("code") == 1000) {
                            JSONObject result = jb.getJSONObject("rst");
                            // The target id from the reply shadows the parameter, so the stored
                            // row uses the id the server returns.
                            long targetId = result.getLong("targetId");
                            long outId = result.getLong("id");
                            int type = result.getInt("type");
                            JWFollowBean followBean = new JWFollowBean();
                            followBean.setId(outId);
                            followBean.setTargetId(targetId);
                            if (type == 2) {
                                MatchUtils.saveFollowOfType(followBean, 3);
                                // The row is saved before the message, so the match exists locally
                                // when the message is stored.
                                Message msg = ImMessageService.getInstance().buildMessageWithFlag(ChatMessageType.MessageType.TEXT.value(), null, "", false,false);
                                msg.setFriendId(targetId);
                                ManagerProvider.getChatMessageManager(JWApplication.getAppContext()).saveMessage(msg,
                                        JWApplication.getAppContext().getResources().getString(R.string.MatchViewInfo));
                            } else {
                                MatchUtils.saveFollowOfType(followBean, 1);
                            }
                            // The callback gets the server's type, not the stored follow type.
                            callback.onSuccess(type);
                        } else {
                            callback.onError(jb.getInt("code"));
                        }
                    } else {
                        callback.onError(jb.getInt("code"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    callback.onError(1111);
                }
            }
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // Transport failures pass the HTTP status code to the callback.
                callback.onError(response.code());
            }
        });
    }
    /**
     * Posts asynchronously to the unfollow URL plus the target id and, on code 1000, updates the
     * local row; other codes, non-200 statuses and unparsable bodies go to onError, the last one
     * as 1111.
     */
    public static synchronized void removeFollow(final long targetId, final RemoveFollowCallback callback)
    {
        HttpHelper.postJson(ApiUrls.getUnfollowUrl() + targetId, "removeFollow", new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                int code = response.code();
                if (code == 200)
                {
                    String body = response.body().toString();
                    try {
                        JSONObject jb = new JSONObject(body);
                        int scode = jb.getInt("code");
                        if (scode == 1000) {
                            // The callback runs before the local row changes, so code in onSuccess
                            // that reads the table still sees the old follow type.
                            callback.onSuccess();
                            MatchInfo matchInfo = ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).getMatchInfo(targetId);
                            // With no stored row there is nothing to downgrade or delete.
                            if (matchInfo == null) {
                                return;
                            }
                            // A mutual follow becomes a one-sided follow; otherwise the entry is removed
                            if (matchInfo.getFollowType() == 3) {
                                matchInfo.setFollowType(2);
                                ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).saveMatchInfo(matchInfo,UserCache.getCurrentUserId());
                            } else {
                                ManagerProvider.getMatchInfoManager(JWApplication.getAppContext()).deleteMatchInfo(targetId,UserCache.getCurrentUserId());
                            }
                        } else {
                            callback.onError(jb.getInt("code"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(1111);
                    }
                } else {
                    callback.onError(response.code());
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                callback.onError(response.code());
            }
        });
    }
    /**
     * onSuccess gets the follow type from the server reply; onError gets the reply's code, an HTTP
     * status, or 1111 when the reply could not be parsed.
     */
    public interface AddFollowCallback{
        void onSuccess(int type);
        void onError(int code);
    }
    /**
     * onError gets the reply's code, an HTTP status, or 1111 when the reply could not be parsed.
     */
    public interface RemoveFollowCallback{
        void onSuccess();
        void onError(int code);
    }
}
