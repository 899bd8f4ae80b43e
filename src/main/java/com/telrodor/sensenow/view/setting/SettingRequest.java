/*
 * Builds parameter maps for password change, feedback and phone binding and posts each as JSON
 * through HttpHelper, or passes an avatar file to UploadUtils. Every reply goes to the inherited
 * stringCallback, so the ResponseCallback given to the constructor receives the results of all
 * these calls.
 */
package com.telrodor.sensenow.view.setting;

import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.bean.JWFeedbackBean;
import com.telrodor.sensenow.common.utils.UploadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SettingRequest extends BaseModel {

    /**
     * The callback is handed to BaseModel, which owns stringCallback and passes replies back to
     * it.
     */
    public SettingRequest(ResponseCallback callback) {
        super(callback);
    }

    /**
     * Sends the current password as "orgPassword" and the new one as "newPassword". Nothing is
     * checked before the post, so empty or equal values still go out.
     */
    public void changePassword3 (String orgPassword, String newPassword){
        Map<String, Object> param = new HashMap<>();
        param.put("orgPassword", orgPassword);
        param.put("newPassword", newPassword);
        HttpHelper.postJson(ApiUrls.getPasswordUrl(), this, param, stringCallback);
    }

    /**
     * Uses UploadUtils instead of HttpHelper and does not pass this model, but the reply still
     * arrives on the same stringCallback as the JSON requests.
     */
    public void uploadFile(File avatar) {
        UploadUtils.getInstance().uploadFile(avatar,stringCallback);
    }

    /**
     * Copies the bean's four fields into the map as they are. "urls" carries whatever object
     * getUrls returns, so the JSON encoder decides how it is serialised.
     */
    public void submitFeedback(JWFeedbackBean feedbackBean) {
        Map<String, Object> param = new HashMap<>();
        param.put("remark", feedbackBean.getRemark());
        param.put("type", feedbackBean.getType());
        param.put("reason", feedbackBean.getReason());
        param.put("urls", feedbackBean.getUrls());

        HttpHelper.postJson(ApiUrls.getFeedbackUrl(), this, param, stringCallback);
    }

    public void bindPhone(String areaCode, String phone, String verifyCode) {
        Map<String, Object> p = new HashMap<>();
        // The area code is sent under the key "phoneCode". bindPhone and unbindPhone send the same
        // three keys.
        p.put("phoneCode", areaCode);
        p.put("phone", phone);
        p.put("verifyCode", verifyCode);
        HttpHelper.postJson(ApiUrls.getBindPhoneUrl(),this,p,stringCallback);
    }

    public void unbindPhone(String areaCode, String phone, String verifyCode) {
        Map<String, Object> p = new HashMap<>();
        p.put("phoneCode", areaCode);
        p.put("phone", phone);
        p.put("verifyCode", verifyCode);
        HttpHelper.postJson(ApiUrls.getUnbindPhoneUrl(),this,p,stringCallback);

    }

}
