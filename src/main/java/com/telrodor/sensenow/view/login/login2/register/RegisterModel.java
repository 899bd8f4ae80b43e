/*
 * Builds JSON request bodies for account registration, code checks, password recovery and sign-in,
 * and posts each one with HttpHelper.postJson, passing itself and the inherited stringCallback.
 * The ResponseCallback given to the constructor is handed to BaseModel. Phone area codes are sent
 * without a leading plus sign. The class declares no fields of its own, so every value comes from
 * the caller on each call.
 */
package com.telrodor.sensenow.view.login.login2.register;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterModel extends BaseModel {

    public RegisterModel(ResponseCallback callback) {
        super(callback);
    }

    public void resendEmailVerification(Object account) {

        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        HttpHelper.postJson(ApiUrls.getResendEmailVerificationUrl(), this, params, stringCallback);
    }

    @Override
    public void validateVerifyCode(String... params) {

        Map<String, Object> map = new HashMap<>();
        String areaCode = params[0];
        // params is ordered area code, phone number, verification code. A leading plus is dropped,
        // so "+86" is sent as "86".
        map.put("phoneCode", areaCode.startsWith("+") ? params[0].substring(1) : areaCode);
        map.put("phone", params[1]);
        map.put("verifyCode", params[2]);
        HttpHelper.postJson(ApiUrls.getValidateVerifyCodeUrl(), this, map, stringCallback);
    }

    public void forgetPassword(String userName, String phoneCode, String code, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("account", userName);
        // Null arguments are left out of the body, so one method serves both the code step and the
        // new-password step. Only account is always present.
        if (code != null) {
            map.put("verifyCode", code);
        }
        if (password != null) {
            map.put("password", password);
        }
        if (phoneCode != null) {
            map.put("phoneCode", phoneCode.startsWith("+") ? phoneCode.substring(1) : phoneCode);
        }
        // 只记录参数名，不记录密码和验证码
        LogUtils.logger.info("JWRegisterModel", "forgetPassword map : " + map.keySet());
        HttpHelper.postJson(ApiUrls.getForgotPasswordUrl(), this, map, stringCallback);
    }

    public void submitRegister(Map map) {

        HttpHelper.postJson(ApiUrls.getRegisterUrl(), this, map, stringCallback);
    }

    public void login(int type, String... params) {

        LogUtils.logger.info("JWRegisterModel", "login 222...");
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        if (type == 1) {
            map.put("account", params[0]);
            map.put("password", params[1]);
            // Type 1 is the account-and-password login, with params ordered account, password,
            // area code. The plus is stripped inside the varargs array itself, so an array passed
            // in by the caller is changed too.
            if (params[2].startsWith("+")) {
                params[2] = params[2].substring(1);
            }
            map.put("phoneCode", params[2]);
        } else {
            // Any other type sends params[0] as openId and params[1] as accessToken.
            map.put("openId", params[0]);
            map.put("accessToken", params[1]);
        }
        HttpHelper.postJson(ApiUrls.getAuthenticateUrl(), this, map, stringCallback);
    }
}
