/*
 * Sends the home screen's network requests through HttpHelper, passing this model and the
 * inherited stringCallback as the response handler. Each method builds its parameters, if any, and
 * fires one request without returning a result.
 */
package com.telrodor.sensenow.view.home;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页接口
 */
public class HomeApi extends BaseModel {

    public HomeApi(ResponseCallback callback) {
        super(callback);
    }

    // 获取主页的用户数据
    public void loadCardPage(long startId){
        // The page size is fixed at 50; only the start id comes from the caller.
        Map<String,Object> param = new HashMap<>();
        param.put("start",startId);
        param.put("num", 50);
        param.put("qt",1100);
        HttpHelper.postJson(ApiUrls.getHotlistsUrl(),this,param,stringCallback);
    }

//    获取我的标签
    public void loadMyTags() {
        HttpHelper.getJson(ApiUrls.getMyUserTagUrl(), this, stringCallback);
    }

    @Override
    public void checkLastVerify() {
        HttpHelper.postJson(ApiUrls.getLastVerifyUrl(),this,stringCallback);
    }

    public void updateAddress(String address){
        Map<String , String> param = new HashMap<>();
        param.put("address", address);
        HttpHelper.postJson(ApiUrls.getModifyUrl(), this, param,stringCallback);
    }


}
