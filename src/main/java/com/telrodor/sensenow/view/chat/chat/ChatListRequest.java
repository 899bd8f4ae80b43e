/*
 * Requests the chat target for one friend. requestChatTarget appends the friend id directly to the
 * chat target URL and passes it to HttpHelper.getJson under the tag "chatTarget", with the
 * inherited stringCallback handling the reply.
 */
package com.telrodor.sensenow.view.chat.chat;

import com.telrodor.sensenow.api.ApiUrls;
import com.telrodor.sensenow.api.HttpHelper;
import com.telrodor.sensenow.base.BaseModel;
import com.telrodor.sensenow.base.ResponseCallback;

public class ChatListRequest extends BaseModel {

    public ChatListRequest(ResponseCallback responseCallback) {
        super(responseCallback);
    }

    public void requestChatTarget(String friendId){
        HttpHelper.getJson(ApiUrls.getChatTargetUrl() + friendId, "chatTarget", stringCallback);
    }

}
