/*
 * Sends the home screen's requests for user tags, the last verification status and an address
 * change. Each request passes this model and the inherited stringCallback to HttpHelper, and the
 * responses return through that callback.
 */
package com.garrarix.lovanow.activity.home;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class JWHomeModel extends BaseModel {


    public void loadMyTags() {
        String url = ApiUrls.getMyUserTagUrl();
        HttpHelper.getJson(url, this, this.stringCallback);
    }


    @Override
    public void checkLastVerify() {
        String url = ApiUrls.getLastVerifyUrl();
        HttpHelper.postJson(url, this, this.stringCallback);
    }



    public void updateAddress(String address) {
        String url = ApiUrls.getModifyUrl();
        // The address is posted as the single parameter "address" to the modify URL.
        Map param = new HashMap();
        param.put("address",address);
        HttpHelper.postJson(url, this, param, this.stringCallback);
    }

    public JWHomeModel(ResponseCallback context) {
        super(context);
    }
}
