/*
 * Reads typed settings out of the server configuration. Most getters go through
 * UserCache.getConfigBean, scan its sysConfig name/value list for one key, and hand the raw string
 * to getSysConfigValue or to one of three parsers for string, long or chat-grade lists. getTags
 * and getProps instead parse the sysConfig string from AppPrefs with Gson, and another group reads
 * fields straight from SystemConfigManager. Missing config yields null from the list getters and
 * an empty string from getSysConfigValue.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldenor.sqlite.utils.manager.SystemConfigManager;
import com.telrodor.sensenow.bean.JWChatGradeBean;
import com.telrodor.sensenow.bean.JWConfigBean;
import com.telrodor.sensenow.bean.JWPropBean;
import com.telrodor.sensenow.bean.JWSysConfigBean;
import com.telrodor.sensenow.bean.JWTagsBean;
import com.telrodor.sensenow.common.utils.StringUtils;
import com.telrodor.sensenow.common.utils.gson.GsonHolder;
import com.telrodor.sensenow.common.utils.usercache.UserCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigUtils {
    private static final String TAG = ConfigUtils.class.getSimpleName();

    public ConfigUtils() {
    }

    /**
     * Returns the configured tags, dropping any whose tag key has no display name in
     * ReasonUtils.allTagMap and keeping only the first tag for each display name; with no config
     * it returns an empty list, not null.
     */
    public static List<JWTagsBean> getTags(Context context) {
        String sysConfig = AppPrefs.getSysConfig(context);
        // Gson returns null for a null or empty string, which the check below turns into an empty
        // list.
        JWConfigBean configBean = GsonHolder.getGson().fromJson(sysConfig, JWConfigBean.class);
        List<JWTagsBean> list = new ArrayList<>();
        List<JWTagsBean> realTagList = new ArrayList<>();
        if (configBean == null) {
            return realTagList;
        } else {
            list = configBean.getTags();
            List<String> tagNameList = new ArrayList<>();
            Iterator iterator = list.iterator();

            // 按标签名去重，跳过没有名称的标签
            while (true) {
                JWTagsBean tagsBean;
                String name;
                do {
                    if (!iterator.hasNext()) {
                        return realTagList;
                    }

                    tagsBean = (JWTagsBean) iterator.next();
                    name = ReasonUtils.allTagMap.get(tagsBean.getTag());
                } while (StringUtils.isEmpty(name));

                if (tagNameList.indexOf(name) == -1) {
                    realTagList.add(tagsBean);
                }

                // Adding a repeated name again changes nothing, since only indexOf's -1 result
                // matters.
                tagNameList.add(name);
            }
        }
    }

    /**
     * Unlike the sysConfig getters below, this parses the AppPrefs string on each call and returns
     * null, not an empty list, when there is no config.
     */
    public static List<JWPropBean> getProps(Context context) {
        String sysConfig = AppPrefs.getSysConfig(context);
        JWConfigBean configBean = GsonHolder.getGson().fromJson(sysConfig, JWConfigBean.class);
        return configBean == null ? null : configBean.getMProp();
    }

    /**
     * Every entry is scanned and the last one named withdrawals_grade wins; each entry must have a
     * non-null name, since getName() is dereferenced.
     */
    public static List<String> getWithdrawalsGrade(Context context) {
        JWConfigBean configBean = UserCache.getConfigBean(context);
        if (configBean == null) {
            return null;
        } else {
            List<JWSysConfigBean> sysConfig = configBean.getSysConfig();
            if (sysConfig == null) {
                return null;
            } else {
                JWSysConfigBean target = null;
                Iterator iterator = sysConfig.iterator();

                while (iterator.hasNext()) {
                    JWSysConfigBean item = (JWSysConfigBean) iterator.next();
                    if (item.getName().equals("withdrawals_grade")) {
                        target = item;
                    }
                }

                // Null when the entry is absent or its value empty, otherwise the value parsed as
                // a JSON array of strings.
                return parseStringList(target);
            }
        }
    }

    /**
     * Same scan as getWithdrawalsGrade, for the withdrawals_amount entry.
     */
    public static List<String> getWithdrawalsAmount(Context context) {
        JWConfigBean configBean = UserCache.getConfigBean(context);
        if (configBean == null) {
            return null;
        } else {
            List<JWSysConfigBean> sysConfig = configBean.getSysConfig();
            if (sysConfig == null) {
                return null;
            } else {
                JWSysConfigBean target = null;
                Iterator iterator = sysConfig.iterator();

                while (iterator.hasNext()) {
                    JWSysConfigBean item = (JWSysConfigBean) iterator.next();
                    if (item.getName().equals("withdrawals_amount")) {
                        target = item;
                    }
                }

                return parseStringList(target);
            }
        }
    }

    /**
     * Returns the withdrawals_grade entry's raw value instead of parsing it, and null rather than
     * an empty string when config or entry is missing.
     */
    public static String getWithdrawalsGradeValue(Context context) {
        JWConfigBean configBean = UserCache.getConfigBean(context);
        if (configBean == null) {
            return null;
        } else {
            List<JWSysConfigBean> sysConfig = configBean.getSysConfig();
            if (sysConfig == null) {
                return null;
            } else {
                JWSysConfigBean target = null;
                Iterator iterator = sysConfig.iterator();

                while (iterator.hasNext()) {
                    JWSysConfigBean item = (JWSysConfigBean) iterator.next();
                    if (item.getName().equals("withdrawals_grade")) {
                        target = item;
                    }
                }

                return target == null ? null : target.getValue();
            }
        }
    }

    /**
     * Gson reads the value as a JSON array of strings, e.g. ["10","50"] gives the strings 10 and
     * 50; malformed JSON is not caught here, so the Gson exception reaches the caller.
     */
    private static List<String> parseStringList(JWSysConfigBean sysConfigBean) {
        if (sysConfigBean == null) {
            return null;
        } else {
            String value = sysConfigBean.getValue();
            if (StringUtils.isEmpty(value)) {
                return null;
            } else {
                Gson gson = new Gson();
                // A fresh Gson is built here, while the other parsers use the shared GsonHolder
                // instance.
                List<String> grade = gson.fromJson(value, (new TypeToken<List<String>>() {
                }).getType());
                return grade;
            }
        }
    }

    /**
     * Parses by hand instead of as JSON: brackets removed, split on commas, quotes stripped and
     * each piece trimmed. Example: ["100", 200] gives [100, 200]. A bad piece stops parsing but
     * keeps earlier values, so [1,x,3] gives [1], and [] gives an empty list because its lone
     * empty piece fails Long.valueOf.
     */
    private static List<Long> parseLongList(JWSysConfigBean sysConfigBean) {
        if (sysConfigBean == null) {
            return null;
        } else {
            List<Long> grade = new ArrayList();
            try {
                String value = sysConfigBean.getValue();
                if (StringUtils.isEmpty(value)) {
                    return null;
                }

                if (value.contains("[")) {
                    value = value.replace("[", "");
                }

                if (value.contains("]")) {
                    value = value.replace("]", "");
                }

                LogUtils.Logger2.debug(TAG, "value : " + value);
                String[] valueList = value.split(",");
                if (valueList != null && valueList.length > 0) {
                    for (int i = 0; i < valueList.length; ++i) {
                        long singleValue = Long.valueOf(valueList[i].replace("\"", "").trim());
                        grade.add(singleValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return grade;
        }
    }

    /**
     * This group reads from SystemConfigManager instead of the UserCache config used by the
     * lookups above.
     */
    public static String getPrivacyPolicyUrl(Context context) {
        return SystemConfigManager.getInstance(context).getAndroidPrivacyPolicyUrl();
    }

    public static String getShareInviteId(Context context) {
        return SystemConfigManager.getInstance(context).getShareInviteId();
    }

    public static String getShareCheckId(Context context) {
        return SystemConfigManager.getInstance(context).getShareCheckId();
    }

    public static String getDefaultAvatar(Context context) {
        return SystemConfigManager.getInstance(context).getSysDefaultAvatar();
    }

    /**
     * Returns SystemConfigManager's first-purchase reward rate field.
     */
    public static String getPayUrl(Context context) {
        return SystemConfigManager.getInstance(context).getFirstPurchaseRewardRate();
    }

    public static String getShareInviteUrl(Context context) {
        return SystemConfigManager.getInstance(context).getShareInviteUrl();
    }

    public static String getWebsiteUrl(Context context) {
        return SystemConfigManager.getInstance(context).getWebsiteUrl();
    }

    public static String getShareInviteRewardGold(Context context) {
        return SystemConfigManager.getInstance(context).getShareInviteRewardGold();
    }

    public static String getShareBindRewardCoin(Context context) {
        return SystemConfigManager.getInstance(context).getShareBindRewardCoin();
    }

    public static String getServiceTermsUrl(Context context) {
        return SystemConfigManager.getInstance(context).getAndroidServiceTermsUrl();
    }

    /**
     * These URL getters return the raw sysConfig value, or an empty string when config or key is
     * missing; keys are matched exactly, case included.
     */
    public static String getFaqUrl(Context context) {
        String value = getSysConfigValue(context, "faq_url");
        return value;
    }

    public static String getReportUrl(Context context) {
        String value = getSysConfigValue(context, "report_url");
        return value;
    }

    public static String getChatCallQuestionnaireUrl(Context context) {
        String value = getSysConfigValue(context, "chat_call_questionnaire_url");
        return value;
    }

    public static String getExchangeCashUrl(Context context) {
        String value = getSysConfigValue(context, "exchage_cash_url");
        return value;
    }

    /**
     * Missing or empty values give 0; a non-numeric value throws NumberFormatException, which is
     * not caught here.
     */
    public static float getExchangeCoinRate(Context context) {
        String value = getSysConfigValue(context, "exchange_coin_rate");
        return StringUtils.isEmpty(value) ? 0.0F : Float.parseFloat(value);
    }

    public static float getExchangeCashRate(Context context) {
        String value = getSysConfigValue(context, "exchange_cash_rate");
        return StringUtils.isEmpty(value) ? 0.0F : Float.parseFloat(value);
    }

    /**
     * Boolean.parseBoolean never throws and is true only for "true" in any case, so the initial
     * true is always overwritten and a missing entry reads as disabled.
     */
    public static boolean isExchangeCashEnabled(Context context) {
        String value = getSysConfigValue(context, "exchange_cash");
        boolean enabled = true;

        try {
            enabled = Boolean.parseBoolean(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enabled;
    }

    /**
     * Same single-key scan, with the value parsed into longs by parseLongList.
     */
    public static List<Long> getMaleCoinFlowGrade(Context context) {
        JWConfigBean configBean = UserCache.getConfigBean(context);
        if (configBean == null) {
            return null;
        } else {
            List<JWSysConfigBean> sysConfig = configBean.getSysConfig();
            if (sysConfig == null) {
                return null;
            } else {
                JWSysConfigBean target = null;
                Iterator iterator = sysConfig.iterator();

                while (iterator.hasNext()) {
                    JWSysConfigBean item = (JWSysConfigBean) iterator.next();
                    if (item.getName().equals("male_coin_flow_grade")) {
                        target = item;
                    }
                }

                return parseLongList(target);
            }
        }
    }

    /**
     * Same parsing as isExchangeCashEnabled: only a value of "true" enables it.
     */
    public static boolean isChatCallTaskGradeEnabled(Context context) {
        String value = getSysConfigValue(context, "chat_call_task_grade");
        boolean enabled = true;

        try {
            enabled = Boolean.parseBoolean(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enabled;
    }

    /**
     * Scans for chat_call_task_grade_cond, the last match winning, and parses it with
     * parseChatGradeList.
     */
    public static List<JWChatGradeBean> getChatCallTaskGradeCond(Context context) {
        JWConfigBean configBean = UserCache.getConfigBean(context);
        if (configBean == null) {
            return null;
        } else {
            List<JWSysConfigBean> sysConfig = configBean.getSysConfig();
            if (sysConfig == null) {
                return null;
            } else {
                JWSysConfigBean target = null;
                Iterator iterator = sysConfig.iterator();

                while (iterator.hasNext()) {
                    JWSysConfigBean item = (JWSysConfigBean) iterator.next();
                    if (item.getName().equals("chat_call_task_grade_cond")) {
                        target = item;
                    }
                }

                return parseChatGradeList(target);
            }
        }
    }

    /**
     * Null for an absent entry or an empty value; otherwise Gson builds JWChatGradeBean objects
     * from a JSON array, and a parse failure is logged and yields the empty list created first.
     */
    private static List<JWChatGradeBean> parseChatGradeList(JWSysConfigBean sysConfigBean) {
        if (sysConfigBean == null) {
            return null;
        } else {
            List<JWChatGradeBean> grade = new ArrayList();

            try {
                String value = sysConfigBean.getValue();
                if (StringUtils.isEmpty(value)) {
                    return null;
                }

                LogUtils.Logger2.debug(TAG, "value : " + value);
                grade = GsonHolder.getGson().fromJson(value, (new TypeToken<List<JWChatGradeBean>>() {
                }).getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return grade;
        }
    }

    /**
     * Shared lookup for the string getters: the last entry whose name equals key wins. It returns
     * an empty string when config, list or entry is missing, but passes through a null value
     * stored on a found entry.
     */
    private static String getSysConfigValue(Context context, String key) {
        JWConfigBean configBean = UserCache.getConfigBean(context);
        if (configBean == null) {
            return "";
        } else {
            List<JWSysConfigBean> sysConfig = configBean.getSysConfig();
            if (sysConfig == null) {
                return "";
            } else {
                JWSysConfigBean target = null;
                Iterator iterator = sysConfig.iterator();

                while (iterator.hasNext()) {
                    JWSysConfigBean item = (JWSysConfigBean) iterator.next();
                    if (item.getName().equals(key)) {
                        target = item;
                    }
                }

                return target == null ? "" : target.getValue();
            }
        }
    }

    /**
     * Looks up douneimiji_img_url through getSysConfigValue.
     */
    public static String getDouneimijiImgUrl(Context context) {
        String value = getSysConfigValue(context, "douneimiji_img_url");
        return value;
    }
}
