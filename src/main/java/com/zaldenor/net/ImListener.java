package com.zaldenor.net;

import com.zaldenor.protobuf.ImBase;
import com.zaldenor.protobuf.ImNotify;
import com.zaldenor.protobuf.ImRequest;
import com.zaldenor.protobuf.ImResponse;

import java.net.Socket;

/**
 * Callbacks raised by ImClient. ImClient implements them itself with logging defaults, so a
 * subclass overrides only what it needs.
 */
public interface ImListener {

    void onImConnectFailed();
    /**
     * Return true to ask the server for the next page of history.
     */
    boolean onPullHistoryContinue();
    void onLoginSuccess(long offset);
    void onLoginFailed(ImResponse.LoginResponse response);
    void onKickedOffline(ImNotify.KickOffline entity);
    /**
     * Returning false makes the acknowledgement carry code 1. The same holds for offline messages.
     */
    boolean onOnlineMessageReceived(ImRequest.Message entity);
    boolean onOfflineMessageReceived(ImRequest.Message entity);
    void onSetUnreadComplete(boolean success);
    void onVersionRequired(ImBase.VersionInfo info);
    void onSendEventCompleted(ImResponse.EventResponse response);
    boolean onEventReceived(ImRequest.Event event);
    void onHistoryMessageReceived(ImRequest.Message entity);
    void onPullHistoryCompleted();
    void onPullMessageCompleted();
    void onSendMessageSuccess(ImRequest.Message entity, ImResponse.MessageResponse response);
    void onSendMessageFailed(ImRequest.Message entity, ImResponse.MessageResponse response);

    boolean onImConnected(Socket socket);
    void onImDisconnected();
    /**
     * A negative value stops reconnecting and triggers onImConnectFailed.
     */
    long getRetryDelay(int count);
}
