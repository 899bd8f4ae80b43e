/*
 * Sends a signature change to the server: updateSignature puts the text under "instr" in a
 * one-entry map and posts it as JSON to the same modify URL the nickname model uses.
 */
package com.telrodor.sensenow.view.personal.profile.signature;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class PersonalityModel extends BaseModel {

    /**
     * Replies reach this callback, which is the presenter that created the model.
     */
    public PersonalityModel(ResponseCallback callback) {
        super(callback);
    }

    public void updateSignature(String newSignature) {
        Map<String, String> params = new HashMap<>();
        params.put("instr", newSignature);
        HttpHelper.postJson(ApiUrls.getModifyUrl(), this, params, stringCallback);
    }
}
