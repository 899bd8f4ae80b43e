package com.telrodor.sensenow.base;

/**
 * What a presenter answers to: the network callbacks of ResponseCallback, an error code to show,
 * and the sign-out that follows a session the server no longer accepts.
 */
public interface PresenterCallback extends ResponseCallback {
    void onError(int type);

    void onSignOutCallBack(int type, Object obj) throws Exception;
}
