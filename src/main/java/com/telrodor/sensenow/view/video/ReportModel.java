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
     * Asks the server to start a call with uid (startVideo sends it for an outgoing call). Only
     * avType 0 is a voice call, and any other value is a video call.
     */
    public void requestCall(long uid, int avType) {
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
