/*
 * Sends the interest screen's two tag requests: a GET of the user's own tags, and a POST that
 * saves the ids for one tag type. Both hand their replies to the stringCallback inherited from
 * BaseModel.
 */
package com.telrodor.sensenow.view.personal.interest;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class InterestModel extends BaseModel {
    public InterestModel(ResponseCallback responseCallback) {
        super(responseCallback);
    }

    public void fetchTagList(){
        HttpHelper.getJson(ApiUrls.getMyUserTagUrl(),this, stringCallback);
    }

    /**
     * tagIds is the comma-joined id string the activity builds, for example "5,12".
     */
    public void saveTags(int type,String tagIds){
        Map<String,Object> params = new HashMap<>();
        params.put("type", type);
        params.put("tagIds", tagIds);
        HttpHelper.postJson(ApiUrls.getSaveUserTagUrl(),this,params, stringCallback);
    }
}
