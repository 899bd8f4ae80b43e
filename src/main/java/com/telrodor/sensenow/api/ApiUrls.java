/*
 * Builds server endpoint addresses by plain string concatenation, grouped by the first path
 * segment: oauth, community, payment, order, activity, agent and logs-downtank, plus one path
 * under srv. Nothing is cached or checked, so each result is exactly the base value followed by
 * the path. A base ending in '/' gives a double slash, and a null base puts the text null in
 * front. Paths ending in '/' take whatever the caller appends as the next path segment. errorCodes
 * is a separate fixed table of five server codes.
 */
package com.telrodor.sensenow.api;

/**
 * Every URL is the value of HttpHelper.getBaseUrl() followed by a fixed path. URLs are built on
 * each call, so a changed value applies to the next URL requested.
 */
public class ApiUrls {

    /**
     * The only endpoint under srv; all the others sit under a versioned service prefix.
     */
    public static String getSourceUrl() {
        return (HttpHelper.getBaseUrl() + "/srv/source");
    }

    /**
     * The outer parentheses here and in the next method do not change the result.
     */
    public static String getSendVerifyCodeUrl() {
        return (HttpHelper.getBaseUrl() + "/oauth/v1/sendVerifyCode");
    }

    public static String getValidateVerifyCodeUrl() {
        return (HttpHelper.getBaseUrl() + "/oauth/v1/validateVerifyCode");
    }

    public static String getRegisterUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/register";
    }

    public static String getAuthenticateUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/authenticate";
    }

    /**
     * A base value B yields "B/oauth/v1/me".
     */
    public static String getMeUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/me";
    }

    /**
     * Ends with '/', unlike getUserUrl, so a caller-appended value becomes a segment under user.
     * getUserUrl returns the same text without the slash.
     */
    public static String getUserIdUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/user/";
    }

    public static String getHotlistsUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/hotlists";
    }

    public static String getRecommendUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/recomd";
    }

    public static String getUserUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/user";
    }

    public static String getModifyUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/modify";
    }

    public static String getForgotPasswordUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/forgot/password";
    }

    /**
     * getForgotPasswordUrl above shares this path and adds one further segment.
     */
    public static String getPasswordUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/password";
    }

    public static String getActiveUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/active";
    }

    public static String getNearbyUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/nearby";
    }

    public static String getSearchUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/search";
    }

    public static String getResendEmailVerificationUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/again/verification/email";
    }

    /**
     * The returned text never depends on arguments; any query parameters have to be added by the
     * caller.
     */
    public static String getExistsUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/exists";
    }

    public static String getVerifyUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/verify";
    }

    public static String getTrainUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/train";
    }

    public static String getVerifyImgUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/verifyImg";
    }

    public static String getSignoutUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/signout";
    }

    //Community
    public static String getFollowUrl() {
        // A prefix of getFollowListUrl's path. Appending "list" to this result gives the same text
        // as getFollowListUrl.
        return HttpHelper.getBaseUrl() + "/community/v1/follow/";
    }

    public static String getFollowListUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/follow/list";
    }

    /**
     * Ends with '/'; the appended value becomes the last segment after remove.
     */
    public static String getUnfollowUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/follow/remove/";
    }

    public static String getFollowDisplayUrl() {
        // Ends with '/', like the follow and unfollow paths.
        return HttpHelper.getBaseUrl() + "/community/v1/follow/display/";
    }

    /**
     * getBlacklistUrl returns the same text without the final slash; getRemoveBlacklistUrl and
     * getBlacklistAboutMeUrl add further segments to it.
     */
    public static String getBlacklistUserUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/blacklist/";
    }

    public static String getBlacklistUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/blacklist";
    }

    public static String getRemoveBlacklistUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/blacklist/remove/";
    }

    public static String getTopicUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/topic";
    }

    public static String getImpressUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/impress";
    }

    public static String getCommunityConfigUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/config";
    }

    public static String getUserConfigUrl() {
        // getUserConfigSaveUrl returns this path without the final slash, and getUserConfigListUrl
        // adds "list" after the slash.
        return HttpHelper.getBaseUrl() + "/community/v1/user/config/";
    }

    public static String getUserConfigListUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/user/config/list";
    }

    public static String getItemsUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/items";
    }

    public static String getGiveItemUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/items/give";
    }

    public static String getMyItemsUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/items/me";
    }

    public static String getAcceptItemUrl() {
        // Accept and refuse both end with '/'; the appended value becomes the segment after accept
        // or refuse.
        return HttpHelper.getBaseUrl() + "/community/v1/items/accept/";
    }

    public static String getRefuseItemUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/items/refuse/";
    }

    public static String getItemHistoryUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/items/history";
    }

    public static String getUserTagUrl() {
        // getSaveUserTagUrl and getMyUserTagUrl add fixed segments after this prefix, so an
        // appended value equal to "save" or "me" would produce their text.
        return HttpHelper.getBaseUrl() + "/community/v1/usertag/";
    }

    public static String getSaveUserTagUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/usertag/save";
    }

    /**
     * Returns the same text as getRefuseItemUrl.
     */
    public static String getRefuseItemsUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/items/refuse/";
    }

    /**
     * This method, getUnreceivedGiftsUrl and getAcceptGiftListUrl all return the same path, so
     * changing one does not change the others.
     */
    public static String getUnreceivedItemsUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/items/unreceived";
    }

    public static String getUnreceivedGiftsUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/items/unreceived";
    }

    public static String getAcceptGiftListUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/items/unreceived";
    }

    /**
     * The payment paths sit under payment/v1; order creation is separate under order/v1.
     */
    public static String getPayUrl() {
        return HttpHelper.getBaseUrl() + "/payment/v1/pay";
    }

    public static String getBillingUrl() {
        return HttpHelper.getBaseUrl() + "/payment/v1/billing";
    }

    /**
     * The logging endpoints below share the logs-downtank/v1 prefix and differ only in their last
     * segment.
     */
    public static String getDeviceLogUrl() {
        return HttpHelper.getBaseUrl() + "/logs-downtank/v1/device";
    }

    public static String getActiveLogUrl() {
        return HttpHelper.getBaseUrl() + "/logs-downtank/v1/active";
    }

    public static String getVisitLogUrl() {
        return HttpHelper.getBaseUrl() + "/logs-downtank/v1/visit";
    }

    public static String getEventLogUrl() {
        return HttpHelper.getBaseUrl() + "/logs-downtank/v1/event";
    }

    public static String getShareLogUrl() {
        return HttpHelper.getBaseUrl() + "/logs-downtank/v1/share";
    }

    public static String getLogsUrl() {
        return HttpHelper.getBaseUrl() + "/logs-downtank/v1/logs";
    }

    public static String getReportsUrl() {
        return HttpHelper.getBaseUrl() + "/logs-downtank/v1/reports";
    }

    /**
     * A longer form of getVerifyUrl's path. getVerifyReviewUrl and getVerifyTrainUrl also extend
     * it.
     */
    public static String getLastVerifyUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/verify/last";
    }

    public static String getUserConfigSaveUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/user/config";
    }

    public static String getFeedbackUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/feedback";
    }

    public static String getVersionUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/version";
    }

    public static String getCoinUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/coin";
    }

    /**
     * Coin and stone are sibling paths under oauth/v1.
     */
    public static String getStoneUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/stone";
    }

    public static String getSalesItemsUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/sales/items";
    }

    public static String getMyUserTagUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/usertag/me";
    }

    public static String getMyPropUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/prop/me";
    }

    public static String getSavePropUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/prop/save";
    }

    public static String getUserPropUrl() {
        // Ends with '/', unlike the me and save prop paths above.
        return HttpHelper.getBaseUrl() + "/community/v1/prop/user/";
    }

    public static String getChatCallUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/chat/call";
    }

    public static String getChatAnswerUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/chat/answer";
    }

    public static String getChatHangupUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/chat/hangup";
    }

    public static String getCreateOrderUrl() {
        return HttpHelper.getBaseUrl() + "/order/v1/create";
    }

    public static String getGoogleReceiptUrl() {
        // A fixed path under payment/v1/receipt/iap; nothing else varies it.
        return HttpHelper.getBaseUrl() + "/payment/v1/receipt/iap/google";
    }

    public static String getWithdrawalsUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/withdrawals";
    }

    public static String getExchangeUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/exchange";
    }

    public static String getBlacklistAboutMeUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/blacklist/about_me";
    }

    public static String getVerifyReviewUrl() {
        // The cancel path below inserts "cancel" after review, so the two differ before any
        // appended value.
        return HttpHelper.getBaseUrl() + "/oauth/v1/verify/review/";
    }

    public static String getCancelVerifyReviewUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/verify/review/cancel/";
    }

    public static String getGavatarListUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/gavatar/list";
    }

    public static String getRemoveIllegalUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/remove/illegal";
    }

    public static String getActivityShareUrl() {
        // getShareBonusUrl and getAcceptShareBonusUrl extend this path.
        return HttpHelper.getBaseUrl() + "/activity/v1/share";
    }

    public static String getAgentNumUrl() {
        return HttpHelper.getBaseUrl() + "/agent/v1/num";
    }

    public static String getAgentListUrl() {
        return HttpHelper.getBaseUrl() + "/agent/v1/list";
    }

    public static String getBindPhoneUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/bind/phone";
    }

    public static String getUnbindPhoneUrl() {
        // Bind and unbind differ only in their second-to-last segment.
        return HttpHelper.getBaseUrl() + "/oauth/v1/unbind/phone";
    }

    /**
     * 获取提现账号信息
     */
    public static String getWithdrawalInfoUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/withdrawals/info";
    }
    /**
     * Returns the same text as getWithdrawalInfoUrl.
     */
    public static String getWithdrawalInfoCheckUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/withdrawals/info";
    }

    public static String getShareBonusUrl() {
        // Ends with '/'. The accept path below appends "accept" without that slash, so
        // getShareBonusUrl() + "accept" equals getAcceptShareBonusUrl().
        return HttpHelper.getBaseUrl() + "/activity/v1/share/bonus/";
    }

    public static String getAcceptShareBonusUrl() {
        return HttpHelper.getBaseUrl() + "/activity/v1/share/bonus/accept";
    }
    public static String getPicHealthUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/pic/health";
    }
    public static String getVerifyTrainUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/verify/train";
    }

    public static String getActiveStatusUrl() {
        return HttpHelper.getBaseUrl() + "/oauth/v1/active/status";
    }

    public static String getBannerUrl() {
        return HttpHelper.getBaseUrl() + "/activity/v1/banner";
    }

    public static String getSnapchatUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/snapchat";
    }

    public static String getSnapchatFireUrl() {
        // Ends with '/', while getSnapchatUrl returns the bare path.
        return HttpHelper.getBaseUrl() + "/community/v1/snapchat/fire/";
    }

    public static String getExtNumUrl() {
        // Adds a segment after the recomd path returned by getRecommendUrl.
        return HttpHelper.getBaseUrl() + "/oauth/v1/recomd/extNum";
    }

    public static String getItemNoticeUrl() {
        return HttpHelper.getBaseUrl() + "/community/v1/items/notice";
    }

    public static String getChatTargetUrl() {
        // Ends with '/'; the appended value becomes the segment after target.
        return HttpHelper.getBaseUrl() + "/oauth/v1/chat/target/";
    }

    /**
     * Five codes stored as Integer objects. A containment check through Arrays.asList works with
     * an autoboxed int, but comparing elements to an int with == unboxes them.
     */
    public static final Integer[] errorCodes = {
            1000,
            1032,
            1033,
            1003,
            1521
    };

}
