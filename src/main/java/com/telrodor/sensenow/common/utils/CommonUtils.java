/*
 * Validates e-mail and phone strings with regular expressions and forwards three numbered VIP
 * events to the analytics SDK.
 */
package com.telrodor.sensenow.common.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * 检查是否是有效的邮箱地址
     */
    public static final boolean isEmail(String email) {
        // Accepts e.g. a.b-c@x-y.com: a word-character local part joined by single dots or
        // hyphens, domain labels with at most one hyphen, and a final label of two or more
        // letters; the pattern is recompiled on every call.
        return Pattern.compile(
                "^\\w+((-\\w+)|(\\.\\w+))*\\@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")
                .matcher(email).matches();
    }

    /**
     * 检查手机号码合法性
     */
    public static boolean isPhoneNumber(String PhoneNumber) {
        // Only 8 to 20 ASCII digits pass, so a leading + or any spaces fail.
        return PhoneNumber.matches("^[0-9]{8,20}$");
    }

    public static void postAnalyticsEvent(Context context, int eventID) {
        LogUtils.Logger2.debug("postUmengEvent", "eventID = " + eventID);

        Map<String, Object> map = new HashMap<String, Object>();
        // Ids 100, 101 and 102 each send one named event with a single attribute set to 1; any
        // other id is only logged.
        switch (eventID) {
            case 100:
                map.put("onActivity", 1);
                MobclickAgent.onEventObject(context, "event_vip_show", map);
                break;
            case 101:
                map.put("onClick", 1);
                MobclickAgent.onEventObject(context, "event_vip_click_pay", map);
                break;
            case 102:
                map.put("onPay", 1);
                MobclickAgent.onEventObject(context, "event_vip_click_pay_channel", map);
                break;

            default:
                break;
        }
    }

}
