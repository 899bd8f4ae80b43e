/*
 * Sends the phone-binding request for the gold reward flow. The constructor hands a
 * ResponseCallback to BaseModel. bindPhone puts the area code, number and verification code into a
 * map and posts it as JSON, and the reply goes to the inherited stringCallback.
 */
package com.telrodor.sensenow.view.active;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class GetGoldModel extends BaseModel {

    public GetGoldModel(ResponseCallback callback) {
        super(callback);
    }

    // 绑定手机
    public void bindPhone(String phoneCode, String phone, String verifyCode) {
        // Keys must match the names the bind-phone endpoint reads; the presenter passes the area
        // code with any leading "+" already removed.
        Map<String, String> params = new HashMap<>();
        params.put("phoneCode", phoneCode);
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        HttpHelper.postJson(ApiUrls.getBindPhoneUrl(), this, params, stringCallback);
    }
}
