/*
 * Presenter for the chat list screen. initModel hands back a StopServiceModel built with this
 * presenter as its response callback. Request starts and errors are ignored, and each successful
 * response is forwarded with its key to the base presenter's onSuccess, with false as the first
 * argument.
 */
package com.telrodor.sensenow.view.chat.chat;

import com.telrodor.sensenow.base.BasePresenter;
import com.telrodor.sensenow.base.ResponseCallback;
import com.telrodor.sensenow.view.stopservice.StopServiceModel;
import com.lzy.okgo.request.base.Request;

public class ChatListPresenter extends BasePresenter implements ResponseCallback {

    @Override
    protected Object initModel() {
        return createModel();
    }

    public ChatListPresenter(Object object) {
        super(object);
    }

    @Override
    public void onStart(Request request) {

    }

    @Override
    public void onSuccess(int key, Object obj) throws Exception {
        super.onSuccess(false, key, obj);
    }

    @Override
    public void onError(int key, int code, String msg) {
    }

    protected StopServiceModel createModel() {
        return new StopServiceModel(this);
    }
}
