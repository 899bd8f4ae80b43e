/*
 * Reads and writes system configuration rows through the Room DAO, and most getters read the row
 * with id 1 and reshape one field. The two write paths differ in which side wins: saveConfig keeps
 * the stored server fields over the incoming ones, while updateConfig takes the incoming server
 * fields and keeps the rest of the stored row. Some getters fall back to a default when the row is
 * missing or a number won't parse; the others expect row 1 to exist. getInstance refreshes the
 * cached context that every database call uses, and the alias methods at the end forward to the
 * getters.
 */
package com.zaldenor.sqlite.utils.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zaldenor.sqlite.bean.config.SystemConfig;
import com.zaldenor.sqlite.config.dao.SystemConfigDao;
import com.zaldenor.sqlite.database.JWRoomDatabase;

import java.util.Observable;
import com.zaldenor.sqlite.utils.UserManager;

public class SystemConfigManager extends Observable{
    private final String tag = getClass().getSimpleName();
    private static SystemConfigManager instance;

    /**
     * 缓存context
     */
    private Context context;

    private SystemConfigManager() {

    }

    private SystemConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so the lookup and the insert or update run as one step on this instance. An
     * absent row is inserted as given. Otherwise the stored country, file, file_srv, webrtc, chat,
     * both service urls and now_service are copied into the incoming object, and that incoming
     * object, not the stored one, is what gets written.
     */
    public synchronized void saveConfig(SystemConfig config) {
        SystemConfigDao dao = JWRoomDatabase.getInstance(context).systemConfigDao();
        SystemConfig systemConfig = dao.getSystemConfig(config.getId());
        if (systemConfig == null) {
            dao.insertSystemConfigs(config);
        }else {
            config.setCountry(systemConfig.getCountry());
            config.setFile(systemConfig.getFile());
            config.setFile_srv(systemConfig.getFile_srv());
            config.setWebrtc(systemConfig.getWebrtc());
            config.setChat(systemConfig.getChat());
            config.setNew_service_url(systemConfig.getNew_service_url());
            config.setOld_service_url(systemConfig.getOld_service_url());
            config.setNow_service(systemConfig.getNow_service());

            dao.updateSystemConfigs(config);
        }
    }

    /**
     * The reverse of saveConfig: the stored row is written. It takes the incoming country, file,
     * file_srv, webrtc, chat, new service url, now_service and now_online_time, and all its other
     * fields stay as stored.
     */
    public synchronized void updateConfig(SystemConfig config) {
        SystemConfigDao dao = JWRoomDatabase.getInstance(context).systemConfigDao();
        SystemConfig systemConfig = dao.getSystemConfig(config.getId());
        if(systemConfig == null){
            dao.insertSystemConfigs(config);
        }else {
            systemConfig.setCountry(config.getCountry());
            systemConfig.setFile(config.getFile());
            systemConfig.setFile_srv(config.getFile_srv());
            systemConfig.setWebrtc(config.getWebrtc());
            systemConfig.setChat(config.getChat());

            // Must run before the next line, because the previous new url becomes the old one.
            // Stored new "a" and incoming new "b" end as old "a", new "b"; the incoming old url is
            // ignored.
            systemConfig.setOld_service_url(systemConfig.getNew_service_url());
            systemConfig.setNew_service_url(config.getNew_service_url());
            systemConfig.setNow_service(config.getNow_service());
            systemConfig.setNow_online_time(config.getNow_online_time());

            dao.updateSystemConfigs(systemConfig);
        }
    }

    public SystemConfig getConfigById(int id) {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(id);
    }

    /**
     * Returns "" when row 1 is missing; the row is read twice, once to check and once to take the
     * field.
     */
    public String getNowOnlineTime() {
        if (JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1) == null)
            return "";
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getNow_online_time();
    }

    /**
     * Also returns "" when the DAO itself is null.
     */
    public String getNewServiceUrl() {
        if (JWRoomDatabase.getInstance(context).systemConfigDao() == null)
            return "";

        if (JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1) == null)
            return "";
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getNew_service_url();
    }

    /**
     * These plain getters expect row 1 to exist and pass its field through unchanged.
     */
    public int getLikeNum3() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getLikeNum();
    }

    public int getLikeNum22() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getLikeNum2();
    }

    public String getC2dConvertRate() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getC2d_convert_rate();
    }

    public String getAndroidServiceTermsUrl() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getAndroid_service_terms_url();
    }

    public String getAndroidPrivacyPolicyUrl() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getAndroid_privacy_policy_url();
    }


    public String getShareInviteId() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getShare_invie_id();
    }

    public String getShareCheckId() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getShare_check_id();
    }

    public String getSysDefaultAvatar() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getSys_default_avatar();
    }

    public String getShareInviteUrl() {
        if (JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1) == null)
            return "";

        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getShare_invie_url();
    }

    public String getWebsiteUrl() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getWebsite_url();
    }

    public String getShareInviteRewardGold() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getShare_invie_reward_gold();
    }

    public String getShareBindRewardCoin() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getShare_bind_reward_coin();
    }

    public String getFirstPurchaseRewardRate() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getFirst_purchar_reward_rate();
    }

    public String getOnlineTime() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getOnlinetime();
    }

    /**
     * Any exception, including one from a missing row, leaves grade as "", and an empty, null or
     * "[]" value gives "0". Otherwise brackets and spaces are stripped, so "[10, 20]" returns
     * "10,20".
     */
    public String getSnapchatImgGrade(){
        String grade = "";
        try{
            grade = JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getSnapchat_img_grade();
        }catch (Exception e){}
        if(TextUtils.isEmpty(grade) || "[]".equals(grade))
            return "0";
        else {
            return stripBrackets(grade);
        }
    }

    /**
     * Same handling as the image grade, applied to the video field.
     */
    public String getSnapchatVideoGrade(){
        String grade = "";
        try {
            grade = JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getSnapchat_video_grade();
        }catch (Exception e){

        }
        if(TextUtils.isEmpty(grade) || "[]".equals(grade))
            return "0";
        else {
            return stripBrackets(grade);
        }
    }

    /**
     * A missing row, or a value Integer.valueOf cannot parse (null included), leaves the default
     * 0.
     */
    public int getRankingDisplayLimit() {
        int i = 0;
        try {
            i = Integer.valueOf(JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getRanking_display_limit());
        }catch (Exception e){
        }
        return i;
    }
    /**
     * Same fallback pattern, with default 5.
     */
    public int getRankingBonusLimit() {
        int i = 5;
        try {
            i = Integer.valueOf(JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getRanking_bonus_limit());
        }catch (Exception e){
        }
        return i;
    }

    public String getRankingRuleUrl() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getRanking_rule_url();
    }


    public String getRankingCpRuleUrl() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getRanking_cp_rule_url();
    }

    /**
     * Expects row 1 to exist. Strips brackets and spaces and splits on commas, so "[0.5, 0.3]"
     * gives {0.5f, 0.3f}. An unparsable piece makes parseFloat throw, and this method does not
     * catch it.
     */
    public Float[] getRankingBonusRates() {
        String str = JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getRanking_bonus_rate();
        if (TextUtils.isEmpty(str) || "[]".equals(str))
            return new Float[0];

        if (str.contains("[")) {
            str = str.replace("[", "");
        }
        if (str.contains("]")) {
            str = str.replace("]", "");
        }
        if (str.contains(" ")) {
            str = str.replace(" ", "");
        }
        String[] strs = str.split(",");

        // split drops trailing empty strings, so input made only of commas, such as "[,]", yields
        // a zero-length array here.
        if (strs.length == 0) {
            return new Float[0];
        } else {
            Float[] arr = new Float[strs.length];
            for (int i = 0; i < strs.length; i++) {
                arr[i] = Float.parseFloat(strs[i]);
            }
            return arr;
        }
    }

    /**
     * Same parsing as the bonus rates, but into Long values via Long.parseLong; for example "[3,
     * 8]" gives {3L, 8L}.
     */
    public Long[] getItemNoticeIds(){
        String str = JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getItem_notice_ids();
        if (TextUtils.isEmpty(str) || "[]".equals(str))
            return new Long[0];

        if (str.contains("[")) {
            str = str.replace("[", "");
        }
        if (str.contains("]")) {
            str = str.replace("]", "");
        }
        if (str.contains(" ")) {
            str = str.replace(" ", "");
        }
        String[] strs = str.split(",");

        if (strs.length == 0) {
            return new Long[0];
        } else {
            Long[] arr = new Long[strs.length];
            for (int i = 0; i < strs.length; i++) {
                arr[i] = Long.parseLong(strs[i]);
            }
            return arr;
        }
    }

    /**
     * The value is parsed as an int and widened on return, so a stored number outside the int
     * range fails to parse and the default 10000000 is returned.
     */
    public long getRankingBonusInit() {
        int i = 10000000;
        try {
            i = Integer.valueOf(JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getRanking_bonus_init());
        }catch (Exception e){}
        return i;
    }

    public double getRankingBonusConsumeRate() {
        double d = 0.05f;
        try {
            d = Double.valueOf(JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getRanking_bonus_consume_rate());
        }catch (Exception e){}
        return d;
    }

    /**
     * Parsed as a long, with default 100000 when the row or the number is unusable.
     */
    public long getRankingCountDownTime() {
        long i = 100000L;
        try {
            i =Long.valueOf(JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getRanking_count_down_time());
        }catch (Exception e){}
        return i;
    }

    /**
     * Only the exact lowercase string "true" counts; null, "True" or "1" all give false. Expects
     * row 1.
     */
    public boolean isPanelHotDisplay() {
        String str = JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getPanel_hot_display();
        Log.i(tag, "getPanelHotDisplay:" + str);
        if ("true".equals(str))
            return true;
        else
            return false;
    }

    public String getAlipayAccount() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getAlipay_account();
    }

    public String getAlipayName() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getAlipay_name();
    }

    public String getPayServiceUid() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getPay_service_uid();
    }

    public String getPayServiceWeb() {
        return JWRoomDatabase.getInstance(context).systemConfigDao().getSystemConfig(1).getPay_service_web();
    }

    /**
     * Removes every "[", "]" and space, not only the outer brackets, so "[1, 2]" becomes "1,2".
     * The argument must not be null.
     */
    public String stripBrackets(String longs) {
        String temp = longs;
        if (temp.contains("[")) {
            temp = temp.replace("[", "");
        }
        if (temp.contains("]")) {
            temp = temp.replace("]", "");
        }
        if (temp.contains(" ")) {
            temp = temp.replace(" ", "");
        }
        return temp;
    }

    /**
     * Every call swaps the cached context for the caller's application context, or null when given
     * null, so the context passed to the constructor is replaced at once.
     */
    public static SystemConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new SystemConfigManager(context);
        }
        instance.context = context == null ? null : context.getApplicationContext();
        return instance;
    }

    // The getters above under the names the callers use.

    /**
     * Stores what /srv/source answered: its server fields replace the stored ones.
     */
    public void save(SystemConfig config) {
        // Goes through updateConfig, so the incoming server fields win, unlike saveConfig.
        updateConfig(config);
    }

    public SystemConfig getConfig(int id) {
        // getConfig, getConfigBean and getSystemConfig are the same lookup by id.
        return getConfigById(id);
    }

    public SystemConfig getConfigBean(int id) {
        return getConfigById(id);
    }

    public SystemConfig getSystemConfig(int id) {
        return getConfigById(id);
    }

    public String getCoinRate() {
        // getCoinRate, getDiamondRate and getRate all return the same c2d_convert_rate string.
        return getC2dConvertRate();
    }

    public String getDiamondRate() {
        return getC2dConvertRate();
    }

    public String getRate() {
        return getC2dConvertRate();
    }

    public String getImageCoinPrice() {
        // Image and video prices inherit the "0" fallback and bracket stripping of the grade
        // getters.
        return getSnapchatImgGrade();
    }

    public String getVideoCoinPrice() {
        return getSnapchatVideoGrade();
    }

    public int getListLimit() {
        // getListLimit and getRankLimit both return the display limit, default 0.
        return getRankingDisplayLimit();
    }

    public int getRankLimit() {
        return getRankingDisplayLimit();
    }

    public long getBaseScore() {
        return getRankingBonusInit();
    }

    public double getScoreRate() {
        return getRankingBonusConsumeRate();
    }

    public Float[] getGiftScoreRates() {
        return getRankingBonusRates();
    }

    public int getDefaultLimit() {
        // getDefaultLimit reads likeNum and getLimitForGender2 reads likeNum2; both expect row 1.
        return getLikeNum3();
    }

    public int getLimitForGender2() {
        return getLikeNum22();
    }

    public boolean isHotEnabled() {
        return isPanelHotDisplay();
    }

    public String getDefaultAvatarPath() {
        return getSysDefaultAvatar();
    }

    public String getStopTime() {
        // getStopTime gives "" on a missing row; getIntervalMinutes reads onlinetime and expects
        // row 1.
        return getNowOnlineTime();
    }

    public String getIntervalMinutes() {
        return getOnlineTime();
    }

    /**
     * The id of the signed-in user, as UserManager gives it.
     */
    public String getCurrentUserId() {
        // Delegates to UserManager with this manager's cached context; getMyUserId does the same.
        return UserManager.getInstance(context).getUserId();
    }

    public String getMyUserId() {
        return UserManager.getInstance(context).getUserId();
    }
}
