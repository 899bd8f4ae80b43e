/*
 * Sends a prop-use request for one device: useProp puts propId, groupId and deviceNo in a map and
 * posts it as JSON to the save-prop URL, with the reply going to the inherited stringCallback.
 */
package com.telrodor.sensenow.view.home.prop;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class PropModel extends BaseModel {

    public PropModel(ResponseCallback callback) {
        super(callback);
    }

    /**
     * 使用道具
     */
    public void useProp(long propId, int groupId, String deviceNo) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("propId", propId);
        map.put("groupId", groupId);
        map.put("deviceNo", deviceNo);
        HttpHelper.postJson(ApiUrls.getSavePropUrl(), this, map, stringCallback);
    }
}
