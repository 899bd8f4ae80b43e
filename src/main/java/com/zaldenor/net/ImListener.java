/*
 * Callbacks through which ImClient reports connection, login and message events; the boolean and
 * long returns steer the client's replies.
 */
package com.zaldenor.net;

import com.zaldenor.protobuf.ImBase;
import com.zaldenor.protobuf.ImNotify;
import com.zaldenor.protobuf.ImRequest;
import com.zaldenor.protobuf.ImResponse;
import com.zaldenor.protobuf.message.ImEvent;
import com.zaldenor.protobuf.message.ImPacket;
import com.zaldenor.protobuf.notify.KickInfo;
import com.zaldenor.protobuf.response.LoginFailedInfo;
import com.zaldenor.protobuf.response.ResponseMessage;
import com.zaldenor.protobuf.response.SendResponse;

import java.net.Socket;

public interface ImListener {

    void onImConnectFailed();
    /**
     * True makes the client echo the history page body back as type 24583.
     */
    boolean onPullHistoryContinue();
    void onLoginSuccess(long bootSeconds);
    void onLoginFailed(LoginFailedInfo info);
    void onKickedOffline(KickInfo entity);
    /**
     * False from this method or from onOfflineMessageReceived puts code 1 in the acknowledgement.
     */
    boolean onOnlineMessageReceived(ImPacket entity);
    boolean onOfflineMessageReceived(ImPacket entity);
    void onSetUnreadComplete(boolean success);
    void onVersionRequired(ImBase.VersionInfo info);
    void handleSendResponse(SendResponse response);
    /**
     * False answers the event with code 7.
     */
    boolean onEventReceived(ImEvent event);
    void onHistoryMessageReceived(ImRequest.Message entity);
    void onPullHistoryCompleted();
    void onPullMessageCompleted();
    void onSendMessageSuccess(ImPacket entity, ResponseMessage response);
    void onSendMessageFailed(ImPacket entity, ResponseMessage response);

    boolean onImConnected(Socket socket);
    void onImDisconnected();
    /**
     * A negative result stops retrying and triggers onImConnectFailed.
     */
    long getRetryDelay(int count);
}
