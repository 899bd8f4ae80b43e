/*
 * Builds the network requests for profile changes: avatar file upload, full profile update and
 * avatar-only update. Each request passes the stringCallback field inherited from BaseModel, which
 * is built around the ResponseCallback given to the constructor.
 */
package com.telrodor.sensenow.view.login.setting;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.common.utils.CommonUtil;
import com.telrodor.sensenow.common.utils.UploadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserInfoPresenter extends BaseModel {

    public UserInfoPresenter(ResponseCallback callback) {
        super(callback);
    }

    public void uploadAvatar(File file) {
        // The upload goes through the UploadUtils singleton rather than the modify endpoint.
        UploadUtils.getInstance().uploadFile(file,stringCallback);
    }

    public void updateUserInfo(String nickName, int gender,String location,String birthday){
        // Nickname, gender and birthday are always sent, even when empty or null, and are posted
        // as JSON to the modify URL.
        Map<String,Object> params = new HashMap<>();
        params.put("nickname",nickName);
        params.put("gender",gender);
        // The address is only sent when one is given
        if(!CommonUtil.StringUtils.isEmpty(location))
            params.put("address",location);
        params.put("birthday",birthday);

        HttpHelper.postJson(ApiUrls.getModifyUrl(),this,params,stringCallback);
    }

    public void updateAvatar(String avatarUrl) {
        // Posts only the avatar key to the same modify URL, so the other profile fields are left
        // out of this request.
        Map<String,Object> params = new HashMap<>();
        params.put("avatar",avatarUrl);
        HttpHelper.postJson(ApiUrls.getModifyUrl(),this,params,stringCallback);
    }
}
