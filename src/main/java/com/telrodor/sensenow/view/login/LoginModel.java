/*
 * Logs in by posting a JSON map of credentials to the authenticate URL, passing the base model's
 * stringCallback for the response.
 */
package com.telrodor.sensenow.view.login;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginModel extends BaseModel{

    public LoginModel(ResponseCallback responseCallback) {
        super(responseCallback);
    }

    public void login(int type, String... args){
        LogUtils.logger.debug("JWLoginModel","login 111...");
        Map<String, Object> credentials = new HashMap<String, Object>();
        credentials.put("type", type);
        // Type 1 sends account and password, and any other type sends openId and accessToken. Both
        // branches read args[0] and args[1], so fewer than two args throw.
        if(type == 1){
            credentials.put("account", args[0]);
            credentials.put("password", args[1]);
        }else{
            credentials.put("openId", args[0]);
            credentials.put("accessToken", args[1]);
        }
        HttpHelper.postJson(ApiUrls.getAuthenticateUrl(), this, credentials, stringCallback);

    }
}
