/*
 * Handles network requests for face authentication: it uploads a single image file, and it posts
 * image URLs as JSON under the "imgUrl" key to either the train endpoint or the verify endpoint.
 * All three requests hand their result to the inherited stringCallback, which the base class
 * builds around the ResponseCallback passed in.
 */
package com.telrodor.sensenow.view.home.authentication;

import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.common.utils.UploadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 认证 相关的网络请求
 */
public class AuthPresenter extends BaseModel {

    public AuthPresenter(ResponseCallback responseCallback) {
        super(responseCallback);
    }

    /**
     * The upload goes through the shared UploadUtils singleton, and the true flag is passed
     * through to that helper unchanged.
     */
    public void uploadImageFile(File file) {
        UploadUtils.getInstance().uploadFileAsync(file, stringCallback, true);
    }

    /**
     * Posts to the train URL. submitVerifyImage posts the same "imgUrl" key to the verify URL
     * instead.
     */
    public void submitTrainImages(String imageUrls) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("imgUrl", imageUrls); // 图片头像
        HttpHelper.postJson(ApiUrls.getTrainUrl(), this, requestMap, stringCallback);
    }

    public void submitVerifyImage(String imageUrl) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("imgUrl", imageUrl); // 图片头像
        HttpHelper.postJson(ApiUrls.getVerifyUrl(), this, requestMap, stringCallback);
    }
}
