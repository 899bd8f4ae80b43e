/*
 * Sends profile-related HTTP requests through HttpHelper, and each request passes this model and
 * the inherited stringCallback. The GET methods load tag, item and prop lists. The POST methods
 * send a map of parameters, or an id appended to the URL. Four methods post to the same
 * user-config URL, each sending only the fields it changes.
 */
package com.telrodor.sensenow.view.personal;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class ProfileApi extends BaseModel {
    public ProfileApi(ResponseCallback callback) {
        super(callback);
    }


    public void loadMyTags() {
        HttpHelper.getJson(ApiUrls.getMyUserTagUrl(), this, stringCallback);
    }

    public void updateAddress(String address) {
        // A raw Map, so values of any type can be put in; HttpHelper receives the map as it is.
        Map params = new HashMap<>();
        params.put("address", address);
        HttpHelper.postJson(ApiUrls.getModifyUrl(), this, params, stringCallback);
    }

    public void loadUserTags(long uid) {
        Map params = new HashMap<>();
        // The uid goes into the map as a Long, not as a string.
        params.put("uid", uid);
        HttpHelper.postJson(ApiUrls.getUserTagUrl(), this, params, stringCallback);
    }

    public void loadMyGifts() {
        String url = ApiUrls.getMyItemsUrl();
        HttpHelper.getJson(url, this, stringCallback);
    }

    public void loadMyProps() {
        HttpHelper.getJson(ApiUrls.getMyPropUrl(), this, stringCallback);
    }

    /**
     * userId is appended directly to the URL string, so the base URL must end where the id
     * belongs.
     */
    public void blockUser(long userId) {
        String url = ApiUrls.getBlacklistUserUrl();
        url += userId;
        HttpHelper.postJson(url, this, stringCallback);
    }

    /**
     * Same URL building as blockUser: the id is appended as text.
     */
    public void unblockUser(long userId) {
        String url = ApiUrls.getRemoveBlacklistUrl();
        url += userId;
        HttpHelper.postJson(url, this, stringCallback);
    }

    /**
     * The voice price and the greeting are always sent together in one request.
     */
    public void updateVoiceCall(final int voiceCoin, final String sayHello) {
        String url = ApiUrls.getUserConfigSaveUrl();
        Map params = new HashMap<>();
        params.put("voiceCoin", voiceCoin);
        params.put("sayHello", sayHello);
        HttpHelper.postJson(url, this, params, stringCallback);
    }

    /**
     * Same config URL as the voice method, but sends videoCoin with the greeting.
     */
    public void updateVideoCall(final int videoCoin, final String sayHello) {
        String url = ApiUrls.getUserConfigSaveUrl();
        Map params = new HashMap<>();
        params.put("videoCoin", videoCoin);
        params.put("sayHello", sayHello);
        HttpHelper.postJson(url, this, params, stringCallback);
    }

    /**
     * Sends only the voiceActive field to the shared config URL.
     */
    public void updateVoiceActive(int voiceActive) {
        String url = ApiUrls.getUserConfigSaveUrl();
        Map params = new HashMap<>();
        params.put("voiceActive", voiceActive);
        HttpHelper.postJson(url, this, params, stringCallback);
    }

    /**
     * Sends only the videoActive field to the shared config URL.
     */
    public void updateVideoActive(int videoActive) {
        String url = ApiUrls.getUserConfigSaveUrl();
        Map params = new HashMap<>();
        params.put("videoActive", videoActive);
        HttpHelper.postJson(url, this, params, stringCallback);
    }


}
