package com.telrodor.sensenow.api;

/**
 * Every URL is the value of HttpHelper.getUserId() followed by a fixed path. URLs are built on
 * each call, so a changed value applies to the next URL requested.
 */
public class ApiUrls {

    public static String getSourceUrl() {
        return (HttpHelper.getUserId() + "/srv/source");
    }

    public static String getSendVerifyCodeUrl() {
        return (HttpHelper.getUserId() + "/oauth/v1/sendVerifyCode");
    }

    public static String getValidateVerifyCodeUrl() {
        return (HttpHelper.getUserId() + "/oauth/v1/validateVerifyCode");
    }

    public static String getRegisterUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/register";
    }

    public static String getAuthenticateUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/authenticate";
    }

    public static String getMeUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/me";
    }

    /**
     * Paths ending in '/' (here and in several methods below) take any appended text directly. For
     * example, appending 5 gives ".../user/5".
     */
    public static String getUserIdUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/user/";
    }

    public static String getHotlistsUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/hotlists";
    }

    public static String getRecommendUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/recomd";
    }

    public static String getUserUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/user";
    }

    public static String getModifyUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/modify";
    }

    public static String getForgotPasswordUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/forgot/password";
    }

    public static String getPasswordUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/password";
    }

    public static String getActiveUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/active";
    }

    public static String getNearbyUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/nearby";
    }

    public static String getSearchUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/search";
    }

    public static String getResendEmailVerificationUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/again/verification/email";
    }

    public static String getExistsUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/exists";
    }

    public static String getVerifyUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/verify";
    }

    public static String getTrainUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/train";
    }

    public static String getVerifyImgUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/verifyImg";
    }

    public static String getSignoutUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/signout";
    }

    //Community
    public static String getFollowUrl() {
        // The trailing '/' separates this path from getFollowListUrl's "/follow/list".
        return HttpHelper.getUserId() + "/community/v1/follow/";
    }

    public static String getFollowListUrl() {
        return HttpHelper.getUserId() + "/community/v1/follow/list";
    }

    public static String getUnfollowUrl() {
        return HttpHelper.getUserId() + "/community/v1/follow/remove/";
    }

    public static String getFollowDisplayUrl() {
        return HttpHelper.getUserId() + "/community/v1/follow/display/";
    }

    public static String getBlacklistUserUrl() {
        return HttpHelper.getUserId() + "/community/v1/blacklist/";
    }

    public static String getBlacklistUrl() {
        return HttpHelper.getUserId() + "/community/v1/blacklist";
    }

    public static String getRemoveBlacklistUrl() {
        return HttpHelper.getUserId() + "/community/v1/blacklist/remove/";
    }

    public static String getTopicUrl() {
        return HttpHelper.getUserId() + "/community/v1/topic";
    }

    public static String getImpressUrl() {
        return HttpHelper.getUserId() + "/community/v1/impress";
    }

    public static String getCommunityConfigUrl() {
        return HttpHelper.getUserId() + "/community/v1/config";
    }

    public static String getUserConfigUrl() {
        return HttpHelper.getUserId() + "/community/v1/user/config/";
    }

    public static String getUserConfigListUrl() {
        return HttpHelper.getUserId() + "/community/v1/user/config/list";
    }

    public static String getItemsUrl() {
        return HttpHelper.getUserId() + "/community/v1/items";
    }

    public static String getGiveItemUrl() {
        return HttpHelper.getUserId() + "/community/v1/items/give";
    }

    public static String getMyItemsUrl() {
        return HttpHelper.getUserId() + "/community/v1/items/me";
    }

    public static String getAcceptItemUrl() {
        return HttpHelper.getUserId() + "/community/v1/items/accept/";
    }

    public static String getRefuseItemUrl() {
        return HttpHelper.getUserId() + "/community/v1/items/refuse/";
    }

    public static String getItemHistoryUrl() {
        return HttpHelper.getUserId() + "/community/v1/items/history";
    }

    public static String getUserTagUrl() {
        return HttpHelper.getUserId() + "/community/v1/usertag/";
    }

    public static String getSaveUserTagUrl() {
        return HttpHelper.getUserId() + "/community/v1/usertag/save";
    }

    /**
     * Returns exactly the same string as getRefuseItemUrl.
     */
    public static String getRefuseItemsUrl() {
        return HttpHelper.getUserId() + "/community/v1/items/refuse/";
    }

    public static String getUnreceivedItemsUrl() {
        return HttpHelper.getUserId() + "/community/v1/items/unreceived";
    }

    public static String getUnreceivedGiftsUrl() {
        return HttpHelper.getUserId() + "/community/v1/items/unreceived";
    }

    public static String getAcceptGiftListUrl() {
        return HttpHelper.getUserId() + "/community/v1/items/unreceived";
    }

    public static String getPayUrl() {
        return HttpHelper.getUserId() + "/payment/v1/pay";
    }

    public static String getBillingUrl() {
        return HttpHelper.getUserId() + "/payment/v1/billing";
    }

    public static String getDeviceLogUrl() {
        return HttpHelper.getUserId() + "/logs-downtank/v1/device";
    }

    public static String getActiveLogUrl() {
        return HttpHelper.getUserId() + "/logs-downtank/v1/active";
    }

    public static String getVisitLogUrl() {
        return HttpHelper.getUserId() + "/logs-downtank/v1/visit";
    }

    public static String getEventLogUrl() {
        return HttpHelper.getUserId() + "/logs-downtank/v1/event";
    }

    public static String getShareLogUrl() {
        return HttpHelper.getUserId() + "/logs-downtank/v1/share";
    }

    public static String getLogsUrl() {
        return HttpHelper.getUserId() + "/logs-downtank/v1/logs";
    }

    public static String getReportsUrl() {
        return HttpHelper.getUserId() + "/logs-downtank/v1/reports";
    }

    public static String getLastVerifyUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/verify/last";
    }

    public static String getUserConfigSaveUrl() {
        return HttpHelper.getUserId() + "/community/v1/user/config";
    }

    public static String getFeedbackUrl() {
        return HttpHelper.getUserId() + "/community/v1/feedback";
    }

    public static String getVersionUrl() {
        return HttpHelper.getUserId() + "/community/v1/version";
    }

    public static String getCoinUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/coin";
    }

    public static String getStoneUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/stone";
    }

    public static String getSalesItemsUrl() {
        return HttpHelper.getUserId() + "/community/v1/sales/items";
    }

    public static String getMyUserTagUrl() {
        return HttpHelper.getUserId() + "/community/v1/usertag/me";
    }

    public static String getMyPropUrl() {
        return HttpHelper.getUserId() + "/community/v1/prop/me";
    }

    public static String getSavePropUrl() {
        return HttpHelper.getUserId() + "/community/v1/prop/save";
    }

    public static String getUserPropUrl() {
        return HttpHelper.getUserId() + "/community/v1/prop/user/";
    }

    public static String getChatCallUrl() {
        return HttpHelper.getUserId() + "/community/v1/chat/call";
    }

    public static String getChatAnswerUrl() {
        return HttpHelper.getUserId() + "/community/v1/chat/answer";
    }

    public static String getChatHangupUrl() {
        return HttpHelper.getUserId() + "/community/v1/chat/hangup";
    }

    public static String getCreateOrderUrl() {
        return HttpHelper.getUserId() + "/order/v1/create";
    }

    public static String getGoogleReceiptUrl() {
        return HttpHelper.getUserId() + "/payment/v1/receipt/iap/google";
    }

    public static String getWithdrawalsUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/withdrawals";
    }

    public static String getExchangeUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/exchange";
    }

    public static String getBlacklistAboutMeUrl() {
        return HttpHelper.getUserId() + "/community/v1/blacklist/about_me";
    }

    public static String getVerifyReviewUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/verify/review/";
    }

    public static String getCancelVerifyReviewUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/verify/review/cancel/";
    }

    public static String getGavatarListUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/gavatar/list";
    }

    public static String getRemoveIllegalUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/remove/illegal";
    }

    public static String getActivityShareUrl() {
        return HttpHelper.getUserId() + "/activity/v1/share";
    }

    public static String getAgentNumUrl() {
        return HttpHelper.getUserId() + "/agent/v1/num";
    }

    public static String getAgentListUrl() {
        return HttpHelper.getUserId() + "/agent/v1/list";
    }

    public static String getBindPhoneUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/bind/phone";
    }

    public static String getUnbindPhoneUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/unbind/phone";
    }

    /**
     * 获取提现账号信息
     */
    public static String getWithdrawalInfoUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/withdrawals/info";
    }
    /**
     * Returns exactly the same string as getWithdrawalInfoUrl.
     */
    public static String getWithdrawalInfoCheckUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/withdrawals/info";
    }

    public static String getShareBonusUrl() {
        return HttpHelper.getUserId() + "/activity/v1/share/bonus/";
    }

    public static String getAcceptShareBonusUrl() {
        return HttpHelper.getUserId() + "/activity/v1/share/bonus/accept";
    }
    public static String getPicHealthUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/pic/health";
    }
    public static String getVerifyTrainUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/verify/train";
    }

    public static String getActiveStatusUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/active/status";
    }

    public static String getBannerUrl() {
        return HttpHelper.getUserId() + "/activity/v1/banner";
    }

    public static String getSnapchatUrl() {
        return HttpHelper.getUserId() + "/community/v1/snapchat";
    }

    public static String getSnapchatFireUrl() {
        return HttpHelper.getUserId() + "/community/v1/snapchat/fire/";
    }

    public static String getExtNumUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/recomd/extNum";
    }

    public static String getItemNoticeUrl() {
        return HttpHelper.getUserId() + "/community/v1/items/notice";
    }

    public static String getChatTargetUrl() {
        return HttpHelper.getUserId() + "/oauth/v1/chat/target/";
    }

    /**
     * Entries are boxed Integers above the range the Integer cache guarantees, so a membership
     * test must use equals, for example Arrays.asList(errorCodes).contains(code). A test with ==
     * on boxed values can fail.
     */
    public static final Integer[] errorCodes = {
            1000,
            1032,
            1033,
            1003,
            1521
    };

}
