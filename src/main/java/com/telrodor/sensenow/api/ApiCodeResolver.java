/*
 * Maps a request path to a fixed integer code by comparing it with each endpoint URL from ApiUrls
 * in turn and returning the code of the first exact match. When nothing matches, getCode trims the
 * text after the last slash and tries once more, so a path ending in an id can fall back to the
 * code of its parent URL. Callers share one resolver obtained through getInstance; it holds no
 * state of its own.
 */
package com.telrodor.sensenow.api;

public class ApiCodeResolver {
	/**
	 * Created by the first getInstance call and returned to every later caller.
	 */
	private static ApiCodeResolver instance = null;
	
	/**
	 * 获取ApiCodeResolver实例
	 */
	public static ApiCodeResolver getInstance(){
		if(instance==null){
			instance = new ApiCodeResolver();
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain a resolver.
	 */
	private ApiCodeResolver(){
	}

	/**
	 * 根据Api的地址，定义Api对应的编码
	 */
	public int getCode(String path) {
		// Comparisons use String.equals, so they are exact and case-sensitive, with no trimming of
		// query strings or trailing slashes. They run top to bottom, so if two ApiUrls getters
		// return the same string, the earlier branch's code wins. A null path throws
		// NullPointerException here. Code values do not follow branch order: 48 sits between 8 and
		// 9, and 74 and 89 follow 30.
		if(path.equals(ApiUrls.getSourceUrl())){
			return 2;
		}else if(path.equals(ApiUrls.getSendVerifyCodeUrl())){
			return 3;
		}else if(path.equals(ApiUrls.getValidateVerifyCodeUrl())){
			return 4;
		}else if(path.equals(ApiUrls.getRegisterUrl())){
			return 5;
		}else if(path.equals(ApiUrls.getAuthenticateUrl())){
			return 6;
		}else if(path.equals(ApiUrls.getMeUrl())){
			return 7;
		}else if(path.equals(ApiUrls.getUserIdUrl())){
			return 8;
        }else if(path.equals(  ApiUrls.getHotlistsUrl())) {
 	    	return 48;
		}else if(path.equals(ApiUrls.getUserUrl())){
			return 9;
		}else if(path.equals(ApiUrls.getModifyUrl())){
			return 10;
		}else if(path.equals(ApiUrls.getForgotPasswordUrl())){
			return 11;
		}else if(path.equals(ApiUrls.getPasswordUrl())){
			return 12;
		}else if(path.equals(ApiUrls.getActiveUrl())){
			return 13;
		}else if(path.equals(ApiUrls.getNearbyUrl())){
			return 14;
		}else if(path.equals(ApiUrls.getSearchUrl())){
			return 15;
		}else if(path.equals(ApiUrls.getResendEmailVerificationUrl())){
			return 16;
		}else if(path.equals(ApiUrls.getExistsUrl())){
			return 17;
		}else if(path.equals(ApiUrls.getVerifyUrl())){
			return 18;
		}else if(path.equals(ApiUrls.getTrainUrl())){
			return 19;
		}else if(path.equals(ApiUrls.getVerifyImgUrl())){
			return 20;
		}else if(path.equals(ApiUrls.getSignoutUrl())){
			return 21;
		}else if(path.equals(ApiUrls.getFollowUrl())){
			return 22;
		}else if(path.equals(ApiUrls.getFollowListUrl())){
			return 23;
		}else if(path.equals(ApiUrls.getUnfollowUrl())){
			return 24;
		}else if (path.equals(ApiUrls.getFollowDisplayUrl())){
			return 49;
		}else if(path.equals(ApiUrls.getBlacklistUserUrl())){
			return 25;
		}else if(path.equals(ApiUrls.getBlacklistUrl())){
			return 26;
		}else if(path.equals(ApiUrls.getRemoveBlacklistUrl())){
			return 27;
		}else if(path.equals(ApiUrls.getTopicUrl())){
			return 28;
		}else if(path.equals(ApiUrls.getImpressUrl())){
			return 29;
		}else if(path.equals(ApiUrls.getCommunityConfigUrl())){
			return 30;
        }else if(path.equals(ApiUrls.getUserConfigUrl())) {
            return 74;
        }else if(path.equals(ApiUrls.getUserConfigListUrl())) {
            return 89;
		}else if(path.equals(ApiUrls.getItemsUrl())){
			return 31;
		}else if(path.equals(ApiUrls.getGiveItemUrl())){
			return 32;
		}else if(path.equals(ApiUrls.getMyItemsUrl())){
			return 33;
		}else if(path.equals(ApiUrls.getAcceptItemUrl())){
			return 34;
		}else if(path.equals(ApiUrls.getRefuseItemUrl())){
			return 35;
		}else if(path.equals(ApiUrls.getItemHistoryUrl())){
			return 36;
		}else if(path.equals(ApiUrls.getUserTagUrl())){
			return 37;
		}else if(path.equals(ApiUrls.getSaveUserTagUrl())){
			return 38;
		}else if(path.equals(ApiUrls.getRefuseItemsUrl())){
			return 39;
		}else if(path.equals(ApiUrls.getPayUrl())){
			return 40;
		}else if(path.equals(ApiUrls.getBillingUrl())){
			return 41;
		}else if(path.equals(ApiUrls.getDeviceLogUrl())){
			return 42;
		}else if(path.equals(ApiUrls.getActiveLogUrl())){
			return 43;	
		}else if(path.equals(ApiUrls.getVisitLogUrl())){
			return 44;		
		}else if(path.equals(ApiUrls.getEventLogUrl())){
			return 45;			
		}else if(path.equals(ApiUrls.getShareLogUrl())){
			return 46;		
		}else if(path.equals(ApiUrls.getLogsUrl())){
			return 47;
		}else if(path.equals(ApiUrls.getReportsUrl())){
			return 50;	
		}else if(path.equals(ApiUrls.getLastVerifyUrl())){
			return 51;	
		}else if(path.equals(ApiUrls.getUserConfigSaveUrl())){
			return 54;	
		}else if(path.equals(ApiUrls.getFeedbackUrl())){
			return 55;		
		}else if(path.equals(ApiUrls.getVersionUrl())){
			return 56;	
		}else if(path.equals(ApiUrls.getCoinUrl())){
			return 57;
		}else if(path.equals(ApiUrls.getStoneUrl())){
			return 58;
		}else if(path.equals(ApiUrls.getSalesItemsUrl())){
			return 59;
		}else if(path.equals(ApiUrls.getMyUserTagUrl())){
			return 60;
		}else if(path.equals(ApiUrls.getMyPropUrl())){
			return 62;
			
		}else if(path.equals(ApiUrls.getUserPropUrl())){
			// Tested after the my-prop URL and before the save-prop URL, yet its code 67 is larger
			// than the 63 returned for save-prop.
			return 67;
	
		}else if(path.equals(ApiUrls.getSavePropUrl())){
			return 63;
		}else if(path.equals(ApiUrls.getChatCallUrl())){
			return 64;
		}else if(path.equals(ApiUrls.getChatAnswerUrl())){
			return 65;
		}else if(path.equals(ApiUrls.getChatHangupUrl())){
			return 66;
			
		}else if(path.equals(ApiUrls.getCreateOrderUrl())){
			return 68;
		}else if(path.equals(ApiUrls.getWithdrawalsUrl())){
			return 69;
		}else if(path.equals(ApiUrls.getExchangeUrl())){
			return 70;
		}else if(path.equals(ApiUrls.getGoogleReceiptUrl())){
			return 71;
		}else if(path.equals(ApiUrls.getBlacklistAboutMeUrl())){
			return 72;
		}else if(path.equals(ApiUrls.getVerifyReviewUrl())){
			return 73;
		}else if(path.equals(ApiUrls.getCancelVerifyReviewUrl())){
			return 75;

		}else if(path.equals(ApiUrls.getGavatarListUrl())){
			return 76;

		}else if(path.equals(ApiUrls.getRemoveIllegalUrl())){
			return 77;
		}else if(path.equals(ApiUrls.getActivityShareUrl())){
			return 78;
		}else if(path.equals(ApiUrls.getAgentNumUrl())){
			return 79;
		}else if(path.equals(ApiUrls.getAgentListUrl())){
			return 80;
		}else if(path.equals(ApiUrls.getBindPhoneUrl())){
			return 81;
		}else if(path.equals(ApiUrls.getUnbindPhoneUrl())){
			return 82;
		}else if(path.equals(ApiUrls.getWithdrawalInfoUrl())){
			return 83;
		}else if(path.equals(ApiUrls.getWithdrawalInfoCheckUrl())){
			return 84;
		}else if(path.equals(ApiUrls.getShareBonusUrl())){
			return 85;
		}else if(path.equals(ApiUrls.getAcceptShareBonusUrl())){
			return 86;
		}else if(path.equals(ApiUrls.getPicHealthUrl())){
			return 87;
		}else if(path.equals(ApiUrls.getActiveStatusUrl())){
			return 88;
		}else if (path.equals( ApiUrls.getVerifyTrainUrl() ) ){
			return 90;
		}else if (path.equals( ApiUrls.getSnapchatUrl() ) ){
			return 91;
		}else if (path.equals( ApiUrls.getSnapchatFireUrl() ) ){
			return 92;
		}else if (path.equals( ApiUrls.getRecommendUrl() ) ){
			return 93;
		}else if (path.equals( ApiUrls.getExtNumUrl() ) ){
			return 94;
		}else if (path.equals( ApiUrls.getItemNoticeUrl() ) ){
			return 95;
		}

		// Retry with the last path segment removed
		if(path.lastIndexOf("/")!=path.length()-1){
			// The slash is kept, so base/user/42 is retried as base/user/. If that does not match,
			// the retried path ends in a slash, the condition is false and the result is 1, so at
			// most one retry happens. A path with no slash is retried once as the empty string,
			// where lastIndexOf gives -1, which equals length-1, and the recursion stops.
			return this.getCode(path.substring(0, path.lastIndexOf("/")+1));
		}
		// The fallback for a path that, with or without its last segment, equals no known URL.
		return 1;
	}
}
