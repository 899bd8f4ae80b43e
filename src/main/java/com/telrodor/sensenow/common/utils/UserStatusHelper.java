/*
 * Answers questions about the signed-in user from several sources: the cached user and settings in
 * UserCache, local database rows via ManagerProvider, JSON saved in AppPrefs, config lists from
 * ConfigUtils, and avatar maps from AvatarUtils. The charge methods form a chain: getChargeFactor
 * builds a [done, target, denominator] array that getRemainingCharge, getChargePercent,
 * findGearIndex and getChargeTotal read. getMaxUnlockedGrade first runs updateGradeLocks, which
 * sets the locked flag on each config grade bean, then scans those flags.
 */
package com.telrodor.sensenow.common.utils;

import android.app.Activity;
import android.content.Context;

import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;
import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.bean.JWActiveStatusBean;
import com.telrodor.sensenow.bean.JWChatGradeBean;
import com.telrodor.sensenow.bean.JWUserBean;
import com.telrodor.sensenow.bean.JWVerifyBean;
import com.telrodor.sensenow.common.utils.usercache.UserCache;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.exception.JWUserSettingNullException;
import com.telrodor.sensenow.service.chat.ImMessageService;
import com.telrodor.sensenow.view.message.type.SystemMessageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStatusHelper {
    private static final String TAG = "as";
    public static Map<String,String> cache = new HashMap<>();

    /**
     * 是否是vip
     * @return
     */
    public static boolean isVip(){
        // The vip field must be exactly 1; a missing cached user also gives false.
        JWUserBean currentUserInfo = UserCache.getCurrentUser();
        if(currentUserInfo!=null && currentUserInfo.getVip()==1){
            return true;
        }
        return false;
    }

    //-------Avatar start--------------------
    /**
     * 当前显示的头像地址是否在等待列表中
     * @param index
     * @return
     */
    public static boolean isShowAvatarWaiting(Context context,int index) {
        // True only when the avatar now shown at this index equals a non-empty value in the waiting
        // map. A null or empty map gives false.
        String showAvatar = AvatarUtils.getShowAvatarByIndex(context,index); // 获取最新的
        Map<Integer, String> map = AvatarUtils.getWaitingAvatarMap(context);
        if(map!=null && map.size()>0){
            Set<Map.Entry<Integer, String>> entrySet = map.entrySet();
            for(Map.Entry<Integer, String> entry : entrySet){
                String value = entry.getValue();
                if(!StringUtils.isEmpty(value)){
                    if(value.equals(showAvatar)) return true; //表示存在
                }
            }
        }
        return  false;
    }

    /**
     * 对应索引是否设置了值
     * @param sex
     * @return
     */
    public static boolean isValueSet(int sex) {
        // Looks up the given key in the illegal-URL map. A null or empty map, a missing key or an
        // empty value gives false.
        Map<Integer, String> map = AvatarUtils.getIllegalUrlMap();
        if(map!=null && map.size()>0) {
            String value =  map.get(sex);
            if(!StringUtils.isEmpty(value)) return true;
        }
        return false;
    }

    /**
     * 是否存在限制提醒
     * @return true 代表存在
     * @return false 代表不存在
     */
    public static boolean isRestricted(Activity activity){
        // The first entry with a non-empty value decides the result, so with several such entries
        // the outcome follows the map's iteration order. Key 0 restricts only an unverified user
        // whose account status is not three; any other key restricts outright.
        Map<Integer, String> map = AvatarUtils.getIllegalUrlMap();
        if(map!=null && map.size()>0){
            Set<Map.Entry<Integer, String>> entrySet = map.entrySet();
            for(Map.Entry<Integer, String> entry : entrySet){
                if(entry.getKey()==0){
                    String value = map.get(0);
                    if(!StringUtils.isEmpty(value)) {
                        if(isVerified(UserCache.getCurrentUser())){ // 已经认证
                            return false;
                        }
                        if(AccountStatusUtils.isStatusThree(activity)){
                            return false;
                        }
                        return true;
                    }
                }else{
                    String entryValue = entry.getValue();
                    if(!StringUtils.isEmpty(entryValue)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //-------Verify start--------------------
    /***
     * 当前用户是否已认证
     */
    public static boolean isCurrentUserVerified(){
        return isVerified(UserCache.getCurrentUser());
    }

    /**
     * 是否已经认证
     * @return true 代表已认证
     * @return false 代表未认证
     */
    public static boolean isVerified(JWUserBean currentUserInfo) {
        // Only the value 1 counts as verified; null gives false.
        if(currentUserInfo!=null && currentUserInfo.getIsVerified()==1){
            return true;
        }
        return false;
    }

    /**
     * 是否处于系统封禁状态
     * @param currentUserInfo
     * @return true 是
     * @return false 否
     */
    public static boolean isUserSystemBlocked(JWUserBean currentUserInfo){
        // Blocked when status is non-zero, or when the stored freeze end time is later than the IM
        // service's corrected time. Both times must be positive for the time test to apply.
        if(null != currentUserInfo){
            try{
                int status  = currentUserInfo.getStatus();
                LogUtils.logger.log(TAG,"isUserSystemBlock status : "+status);
                // A non-zero status blocks at once, without looking at the freeze time.
                if(status !=0)return true;
                String freezeEndTime  = currentUserInfo.getFreezeEndTime();
                LogUtils.logger.log(TAG,"isUserSystemBlock freezeEndTime : "+freezeEndTime);
                long currentImTimeL = ImMessageService.getInstance().getCorrectedTime();
                LogUtils.logger.log(TAG,"isUserSystemBlock currentImTimeL imservice : "+currentImTimeL);
                long freezeEndTimeL = 0;
                if(!StringUtils.isEmpty(freezeEndTime)){ // 本地封禁时间
                    // An empty freeze time leaves 0, which skips the time test below.
                    freezeEndTimeL = DateUtils.parse(freezeEndTime).getTime();
                }
                LogUtils.logger.log(TAG,"isUserSystemBlock freezeEndTimeL : "+freezeEndTimeL+" currentImTimeL : "+currentImTimeL);
                if(currentImTimeL>0 && freezeEndTimeL>0){ // 封禁结束时间是否晚于当前时间
                    if(freezeEndTimeL > currentImTimeL)return true;
                }
            }catch (Exception e){
                // A parse failure or any other exception falls through to false (not blocked).
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 增加间隔
     */
    public static long addDefaultInterval(long endTime){
        // Defaults to 30 minutes. If reading or parsing the setting throws, the default stays,
        // e.g. endTime + 30 * 60 * 1000 = endTime + 1,800,000 ms.
        int  interval=30;
        try {
            interval = Integer.valueOf(ManagerProvider.getSettingManager(JWApplication.getAppContext()).getIntervalMinutes());
        }catch (Exception e){
        }
        return endTime + interval * 60 * 1000;
    }

    /**
     * 活跃状态是否发生变化
     * @return false 没有变化
     * @return true 有变化
     */
    public static boolean isActiveStatusChanged(Context context,long userId, JWActiveStatusBean activeStatusBean) {
        // Reports "unchanged" only when the database row exists, both active times are non-empty,
        // and both the active flag and the time string match. A missing row or an empty time
        // counts as changed. activeStatusBean must be non-null whenever the row exists.
        User dbUser = ManagerProvider.getUserManager(context).getUser(userId);
        if(dbUser!=null){
            String lastActiveTime = dbUser.getLastActiveTime();
            String lastActiveTime2 = activeStatusBean.getLastActiveTime();
            if(!StringUtils.isEmpty(lastActiveTime) &&  !StringUtils.isEmpty(lastActiveTime2)){
                    if(dbUser.getActive()==(activeStatusBean.getActive()) && lastActiveTime.equals(lastActiveTime2)){
                        return  false;
                    }
            }
        }
        return true;
    }

    /**
     * 金币是否变化
     */
    public static boolean isCoinChanged(Context context,long userId, int videoCoin, int voiceCoin) {
        // A missing row counts as a change. Otherwise any difference in the video or voice coin
        // value does.
        User user = ManagerProvider.getUserManager(context).getUser(userId);
        if(user==null || user.getVideoCoin()!=videoCoin || user.getVoiceCoin()!=voiceCoin){
            return true;
        }
        return false;
    }

    /**
     * me tag是否发生变化
     * @param context
     * @param meTag
     * @return
     */
    public static boolean isMeTagChanged(Context context,long userId,String meTag) {
        // "Unchanged" needs a non-empty stored tag equal to meTag. An empty stored tag reports a
        // change even when meTag is also empty.
        User user = ManagerProvider.getUserManager(context).getUser(userId);
        if(user!=null){
            String preMeTag = user.getMeTag();
            if(!StringUtils.isEmpty(preMeTag)){
                if(preMeTag.equals(meTag))return false;
            }
        }
        return true;
    }

    /**
     * user tag是否发生变化
     * @param context
     * @param meTag
     * @return
     */
    public static boolean isUserTagChanged(Context context,long userId,String meTag) {
        // Same rule as isMeTagChanged, but compares against the stored user tag.
        User user = ManagerProvider.getUserManager(context).getUser(userId);
        if(user!=null){
            String preMeTag = user.getUserTag();
            if(!StringUtils.isEmpty(preMeTag)){
                if(preMeTag.equals(meTag))return false;
            }
        }
        return true;
    }

    /**
     * 是否存在本地缓存W配置
     * @return
     */
    public static boolean hasLocalWConfig() {
        // True only for a non-empty JSON object. "{}" gives false, and text that is not a JSON
        // object throws JSONException and gives false.
        try {
            String result = AppPrefs.getTrainVerify(JWApplication.getAppContext());
            if(StringUtils.isEmpty(result))return false;
            JSONObject jsonObject = new JSONObject(result);
            if((!StringUtils.isEmpty(result)) &&  jsonObject!=null && jsonObject.length()>0){
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否存在本地缓存V配置
     * @return
     */
    public static boolean hasLocalVConfig() {
        try {
            // Same test as hasLocalWConfig, applied to the last saved verify result.
            String result = AppPrefs.getLastVerify(JWApplication.getAppContext());
            if(StringUtils.isEmpty(result))return false;
            JSONObject jsonObject = new JSONObject(result);
            if((!StringUtils.isEmpty(result)) &&  jsonObject!=null && jsonObject.length()>0){
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否没有V配置
     * @return
     */
    public static boolean isVConfigMissing() {
        // Checks only for an empty string and does not parse, so "{}" counts as present here but
        // as absent in hasLocalVConfig.
        String result = AppPrefs.getLastVerify(JWApplication.getAppContext());
        if(StringUtils.isEmpty(result))return true;
        else return false;
    }
    /**
     * 获取当前的认证状态
     * @return
     */
    public static int getLastVerifyStatus() {
        int verifyStatus = -1; // 表示从来没有认证过
        String result = AppPrefs.getLastVerify(JWApplication.getAppContext());
        // Gson returns null for a null or empty string, leaving -1. Malformed JSON throws out of
        // this method.
        JWVerifyBean jwVerifyBean = GsonHolder.getGson().fromJson(result, JWVerifyBean.class);
        if(null != jwVerifyBean){
            verifyStatus = jwVerifyBean.getStatus();
            LogUtils.logger.log(TAG,"getLastVerifyStatus verifyStatus : "+verifyStatus);
        };
        return verifyStatus;
    }

    /**
     * 获取还需要的充值金额
     * @param factor
     * @return
     */
    public static int getRemainingCharge(long[] factor) { // 已完成总金额，目标金额，充值百分比（分子，分母）=0 表示从来没有完成过任务
        // Returns target minus done, truncated to int and floored at 0. For example, [300, 1000,
        // 1] gives 700. A null array, fewer than two elements, or a target of 0 gives 0.
        int charge = 0;
        if( null != factor && factor.length>=2){
            float targetValue = factor[1]; // 目标金额
            if(targetValue == 0f) return 0;
            float taskDoneValue = factor[0]; // 已经完成的总金额
            int max = (int)(targetValue - taskDoneValue);
            if(max<=0){
                max = 0;
            }
            return max;
        }
        return charge;
    }

    /**
     * 返回当前的充值百分比
     * @param factor
     * @return
     */
    public static float getChargePercent(long[] factor) { // 已完成总金额，目标金额，充值百分比（分子，分母）=0 表示从来没有完成过任务
        // Returns the share of the target still missing, as a percentage. For example, [250, 1000,
        // 1] gives 0.25, then 0.75, then 75.0. A missing array or a target of 0 gives 100.
        float percent = 100f; // 默认从来没有完成过任务
        if( null != factor && factor.length>=2){
            float targetValue = factor[1]; // 目标金额
            if(targetValue == 0f) return 100f;
            float taskDoneValue = factor[0]; // 已经完成的总金额
            float divMax = taskDoneValue / targetValue;
            divMax = FloatRoundUtils.roundToFourDecimals(divMax);
            divMax = 1f-divMax;
            percent = divMax*100;
            percent = FloatRoundUtils.roundToTwoDecimals(percent); // 都两位
        }
        return percent;
    }

    /**
     * 返回当前的充值金额分母和默认值 1
     * @return
     */
    public static long[] getChargeFactor(Context context) { // 已完成总金额，目标金额，充值百分比（分子，分母）=0 表示从来没有完成过任务
        long rechargerValueTemp=0;
        // Returned as is if an exception is thrown before the current user's array is taken.
        long[] chargeFactor = new long[]{0,0,1};
        try{
            JWUserBean beforeRechargeUser = RechargeUtils.getBeforeRechargeUser(); // 之前的充值（可能有可能没有）
            JWUserBean currentUser = RechargeUtils.getCurrentUser(); // 当前最新的
            rechargerValueTemp = RechargeUtils.getRechargeValue(); // 当前比之前多出来的
            if(null == beforeRechargeUser) beforeRechargeUser = new JWUserBean();
            if(null == currentUser) currentUser = new JWUserBean();
            // A missing user or a factor array whose length is not 3 is replaced by [0, 0, 1], so
            // the indexing below cannot go out of range.
            if(null == beforeRechargeUser.getChargeFactor() || beforeRechargeUser.getChargeFactor().length!=3) beforeRechargeUser.setChargeFactor(new long[]{0,0,1});
            if(null == currentUser.getChargeFactor() || currentUser.getChargeFactor().length!=3) currentUser.setChargeFactor(new long[]{0,0,1});
            // 之前充值
            long rechargeValueTotalTemp = currentUser.getChargeFactor()[0]-beforeRechargeUser.getChargeFactor()[0]; // 金额相减
            LogUtils.logger.log(TAG,"chargeFactor: temp"+rechargeValueTotalTemp);
            // When the current done amount has grown past the stored baseline, the current user
            // becomes the new baseline, and the pending recharge value is read again after that
            // replacement.
            if(rechargeValueTotalTemp>0){ // 如果充值就增加
                RechargeUtils.setBeforeRechargeUser(currentUser,"temp change");
                rechargerValueTemp = RechargeUtils.getRechargeValue(); // 当前比之前多出来的
            }
            chargeFactor = currentUser.getChargeFactor();
            // Adds the pending recharge to element 0 of the array from
            // currentUser.getChargeFactor(). For example, current [150, 500, 1] with pending 20
            // gives [170, 500, 1].
            chargeFactor[0] += rechargerValueTemp; // 一直累加
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.logger.log(TAG,"chargeFactor:"+GsonHolder.getGson().toJson(chargeFactor));
        return chargeFactor;
    }

    /**
     * 获取直播价格的索引值或者视频价格索引
     * @return 获取当前的充值档位
     */
    public static int getChargeGearIndex(Context context) {
        // The factor is rebuilt before each lookup, so a recharge since the last call is counted.
        long[] factor = getChargeFactor(context); // 充值之后重新计算了金额重新检查等级
        int index = findGearIndex(context,factor);
        return index;
    }

    public static int findGearIndex(Context context,long[] factor) {
        int index = 0;
        // Needs at least three elements and a non-zero third element; otherwise the result is
        // index 0.
        if(factor!=null && factor.length>=3){
            if(factor[2]==0) return index;
            List<Long> maleCoinFlowGrade = ConfigUtils.getMaleCoinFlowGrade(context);
            if(maleCoinFlowGrade== null || maleCoinFlowGrade.size()==0){
                return index;
            }
            // Compares done plus target against grade thresholds taken as ascending, and keeps the
            // last one reached. For example, thresholds [0, 100, 500] and factor [150, 200, 1]
            // give a total of 350, which is index 1. A total below the first threshold still gives
            // 0.
            long totalValue = factor[0]+factor[1];
            for(int i=0;i<maleCoinFlowGrade.size();i++){
                if(totalValue>=maleCoinFlowGrade.get(i)){
                    index = i;
                }else{
                    break;
                }
            }
        }
        return index;
    }
    /**
     * 获取已完成金额与目标金额之和
     * @return 分母为 0 时返回 0
     */
    public static long getChargeTotal(Context context,long[] factor) {
        long index = 0;
        // Uses the same done-plus-target sum as findGearIndex; context is not used.
        if(factor!=null && factor.length>=3){
            if(factor[2]==0) return index;
            index = factor[0]+factor[1];
        }
        return index;
    }
    /**
     * 获取配置信息
     * @return
     */
    public static  List<String> getGradeLabels(Context context) {
        // Grade numbers as strings, in config order. No config gives an empty list, never null.
        List<String> labels = new ArrayList<>();
        List<JWChatGradeBean> chatCallTaskGradeCond = ConfigUtils.getChatCallTaskGradeCond(context);
        if(chatCallTaskGradeCond!=null && chatCallTaskGradeCond.size()>0){
            Iterator<JWChatGradeBean> gradeBeanIterator = chatCallTaskGradeCond.iterator();
            while (gradeBeanIterator.hasNext()){
                labels.add(String.valueOf(gradeBeanIterator.next().getGrade()));
            }
        }
        return labels;
    }

    /**
     * 获取当前上限
     * @param context
     * @return
     */
    public static int getMaxUnlockedGrade(Context context){
        // 200 is returned when there is no grade config, or when the first grade is locked.
        // Otherwise the result is the grade of the last unlocked entry before the first locked
        // one, e.g. flags for grades 10, 20, 30 of unlocked, unlocked, locked give 20.
        int max = 200;
        List<JWChatGradeBean> maps = updateGradeLocks(context);
        if(maps==null || maps.size()==0) return max;
        LogUtils.logger.log(TAG,"getVideoOrVoiceHeightGears new : "+maps.toString());
        for(int j=0;j<maps.size();j++){
            JWChatGradeBean chatGradeBean = maps.get(j);
            if(chatGradeBean.isLocked()){
                break;
            }else {
                max = chatGradeBean.getGrade();
            }
        }
        return max;
    }

    /**
     * 找到当前的
     * @param context
     * @param grade
     * @return
     */
    public static JWChatGradeBean findGradeBean(Context context,int grade){
        // Returns the first non-null entry with a matching grade. If none matches, it returns a
        // new empty bean, so the result is never null.
        JWChatGradeBean conf = new JWChatGradeBean();
        List<JWChatGradeBean> maps = ConfigUtils.getChatCallTaskGradeCond(context);
        if(null == maps || maps.size()==0)return conf;
        for(int x=0;x<maps.size();x++){
            JWChatGradeBean item = maps.get(x);
            if(item!=null){
                if(grade == item.getGrade()){
                    conf = item;
                    break;
                }
            }
        }
        return conf;
    }

    /**
     * 更新是否可以解锁视频或者语音
     */
    private static List<JWChatGradeBean> updateGradeLocks(Context context) {
        // Sets the locked flag on each bean in the list obtained from ConfigUtils, and returns
        // that same list.
        boolean enabled = ConfigUtils.isChatCallTaskGradeEnabled(context);
        List<JWChatGradeBean> chatCallTaskGradeCond = ConfigUtils.getChatCallTaskGradeCond(context);
        if(chatCallTaskGradeCond==null || chatCallTaskGradeCond.size()==0){
            return chatCallTaskGradeCond;
        }
        for (int index = 0; index < chatCallTaskGradeCond.size(); index++) {
            JWChatGradeBean chatGradeBean = chatCallTaskGradeCond.get(index);
            if(!enabled){ // 未开启则不上锁
                chatGradeBean.setLocked(false);
                continue;
            }
            long timeDuration = chatGradeBean.getDuration();
            // With no duration, an entry is locked only when it requires verification and the
            // current user is not verified.
            if (timeDuration == 0) { // 未设置时长，只看是否需要认证
                boolean verified = chatGradeBean.isVerified();
                if(!verified){
                    chatGradeBean.setLocked(false);
                }else{ // 表示需要认证后才能够解锁
                    if(isCurrentUserVerified()){ // 如果当前用户已经认证也不需要显示锁
                        chatGradeBean.setLocked(false);
                    }else{
                        chatGradeBean.setLocked(true);
                    }
                }
            } else {
                boolean verified = chatGradeBean.isVerified(); // 是否需要认证
                if(verified){
                    if(!isCurrentUserVerified()){ // 如果没有认证
                        chatGradeBean.setLocked(true); // 需要上锁
                    }
                }
                // && binds tighter than ||, so this reads (verified and user verified) or not
                // verified, the cases where the call duration decides.
                if(verified && isCurrentUserVerified() || !verified){ // 不需要认证，或者需要认证且已认证
                    try {
                        long videoTemp = UserCache.getUserSetting().getVideoDuration();
                        long voiceTemp = UserCache.getUserSetting().getVoiceDuration();
                        final long sumTemp = videoTemp + voiceTemp;
                        final long finalTemp;
                        if (chatGradeBean.getType() == SystemMessageType.ReasonType.CALL_VIDEO.value()) {
                            finalTemp = videoTemp;
                        } else if (chatGradeBean.getType() == SystemMessageType.ReasonType.CALL_VOICE.value()) {
                            finalTemp = voiceTemp;
                        } else {
                            finalTemp = sumTemp;
                        }
                        // For example, a video grade needing 150 with video 120 and voice 60 stays
                        // locked (120 < 150). A grade of another type compares the sum, 180, and
                        // unlocks.
                        if (finalTemp >= chatGradeBean.getDuration()) { // 大于当前需要的时间就解锁
                            chatGradeBean.setLocked(false);
                        } else { // 小于当前说明时间都没有达到
                            chatGradeBean.setLocked(true);
                        }
                    } catch (JWUserSettingNullException e) {
                        // If the user setting is missing, the entry keeps whatever locked flag it
                        // already had.
                        e.printStackTrace();
                    }
                }
            }
        }
        return  chatCallTaskGradeCond;
    }

    /**
     * 获取档位类型对应的当前通话时长
     * @param gradeConfig
     * @return
     */
    public static long getCallDurationFor(JWChatGradeBean gradeConfig){
        // Picks the duration the same way updateGradeLocks does: video, voice, or their sum for
        // other types. A missing user setting gives 0.
        long target = 0;
        try {
            long videoTemp = UserCache.getUserSetting().getVideoDuration();
            long voiceTemp = UserCache.getUserSetting().getVoiceDuration();
            final long sumTemp = videoTemp + voiceTemp;
            final long finalTemp;
            if (gradeConfig.getType() == SystemMessageType.ReasonType.CALL_VIDEO.value()) {
                finalTemp = videoTemp;
            } else if (gradeConfig.getType() == SystemMessageType.ReasonType.CALL_VOICE.value()) {
                finalTemp = voiceTemp;
            } else {
                finalTemp = sumTemp;
            }
            target = finalTemp;
        }
        catch (JWUserSettingNullException e) {
            e.printStackTrace();
        }
        return target;
    }
    //-------Verify end---------------------

    /**
     * 获取当前用户性别
     * @return
     */
    public static int getCurrentGender() {
        JWUserBean currentUserInfo = UserCache.getCurrentUser();
        // Defaults to 1 when there is no cached user.
        int gender = 1;
        if(null != currentUserInfo){
            gender = currentUserInfo.getGender();
        }
        return gender;
    }


    /**
     * 获取当前用户头像地址
     */
    public static String getCurrentAvatar() {
        JWUserBean currentUserInfo = UserCache.getCurrentUser();
        // Defaults to "" when there is no cached user; otherwise it returns whatever
        // getFirstAvatar gives.
        String avatar = "";
        if(null != currentUserInfo){
            avatar = currentUserInfo.getFirstAvatar();
        }
        return avatar;
    }

    //----None values Start-------------------------
    /**
     * 写语音价格和视频价格是否未设置
     * @return
     */
    public static boolean isVoiceVideoSettingMissing() {
        // Missing counts as an empty string, unparseable text, or "{}".
        String userConfigRst = AppPrefs.getUserConfig();
        LogUtils.logger.log(TAG,"isVoiceVideoNotSet userConfigRst : "+userConfigRst);
        if(StringUtils.isEmpty(userConfigRst))return true;
        try {
            JSONObject jsonObject = new JSONObject(userConfigRst);
            if(jsonObject==null || jsonObject.length()==0)return true;
        } catch (JSONException e) {
           e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * 已保存的用户配置是否为空或无法解析
     * @return
     */
    public static boolean isUserConfigEmpty() {
        String userConfigRst = AppPrefs.getUserConfig();
        // Unlike isVoiceVideoSettingMissing, a config never saved gives false. Only a saved config
        // that is "{}" or unparseable gives true.
        if(StringUtils.isEmpty(userConfigRst))return false; // 前面没有设置过，不做校验
        try {
            JSONObject jsonObject = new JSONObject(userConfigRst);
            if(jsonObject==null || jsonObject.length()==0)return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * 已保存的用户配置是否为空或无法解析
     * @return
     */
    public static boolean isUserConfigEmptyOrInvalid() {
        String userConfigRst = AppPrefs.getUserConfig();
        // Same logic as isUserConfigEmpty.
        if(StringUtils.isEmpty(userConfigRst))return false; // 前面没有设置过，不做校验
        try {
            JSONObject jsonObject = new JSONObject(userConfigRst);
            if(jsonObject==null || jsonObject.length()==0)return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }


    /**
     * 检查当前用户是否可以发信息
     * 头像未设置且索引 0 存在限制时，只有已认证且认证状态为 3 才可以发信息
     * @return
     */
    public static boolean canSendMessage() {
        // Starts as true and stays true when there is no cached user or an avatar is set.
        boolean canSendMsg = true;
        JWUserBean currentUserInfo = UserCache.getCurrentUser();
        if(null!=currentUserInfo){
            String firstAvatar = currentUserInfo.getFirstAvatar();
            if(StringUtils.isEmpty(firstAvatar)){ // 头像未设置
                int sex = 0;
                if(UserStatusHelper.isValueSet(sex)){
                    // Blocked unless the user is verified and the last saved verify status is 3. A
                    // status of -1 (never verified) blocks too.
                    if(!(UserStatusHelper.isCurrentUserVerified() && UserStatusHelper.getLastVerifyStatus()==3)){ // 没有审核通过
                        canSendMsg = false;
                    }
                }
            }
        }
        LogUtils.logger.log(TAG,"canSendMessage canSendMsg : "+canSendMsg);
        return  canSendMsg;
    }

    //----None values End---------------------------
}
