package com.telrodor.sensenow.view.video;

import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class ReportModel extends BaseModel {

    public ReportModel(ResponseCallback callback) {
        super(callback);
    }

    /**
     * Reports the end of a call for uid. Only avType 0 maps to the first reason code, and any
     * other value gets the second.
     */
    public void reportCallEnd(long uid, int avType) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        int val;
        if (avType == 0) {
            val = 200211;
        } else {
            val = 200201;
        }
        params.put("reason", val);
        // The reply goes to the inherited stringCallback.
        HttpHelper.postJson(ApiUrls.getChatCallUrl(), this, params, this.stringCallback);
    }
}
