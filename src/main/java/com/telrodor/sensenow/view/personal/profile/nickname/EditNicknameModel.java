/*
 * Sends a nickname change to the server: updateNickname puts the new value under "nickname" in a
 * one-entry map and posts it as JSON to the shared modify URL, with the reply handled by the
 * inherited stringCallback.
 */
package com.telrodor.sensenow.view.personal.profile.nickname;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class EditNicknameModel extends BaseModel {

    /**
     * The callback is the presenter that created this model, so HTTP results return to its
     * onSuccess or onError.
     */
    public EditNicknameModel(ResponseCallback callback) {
        super(callback);
    }

    public void updateNickname(String newNickname) {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", newNickname);
        HttpHelper.postJson(ApiUrls.getModifyUrl(), this, params, stringCallback);
    }
}
