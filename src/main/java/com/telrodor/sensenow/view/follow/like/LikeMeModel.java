/*
 * Sends like removal and gift refusal requests as JSON posts, each built by appending the id to a
 * base URL and passing this model and its stringCallback to HttpHelper.
 */
package com.telrodor.sensenow.view.follow.like;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

public class LikeMeModel extends BaseModel {

    public void removeLike(long targetUserId) {
        // The id is appended directly to the follow display URL.
        String url = ApiUrls.getFollowDisplayUrl() + targetUserId;
        HttpHelper.postJson(url,this,stringCallback);
    }

    public void refuseGift(String giftId) {
        // giftId is appended to the URL as given, with no encoding.
        String url = ApiUrls.getRefuseItemsUrl() + giftId;
        HttpHelper.postJson(url,this,stringCallback);
    }

    public LikeMeModel(ResponseCallback callback) {
        super(callback);
    }
}
