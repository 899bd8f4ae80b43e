/*
 * Runs an instant-messaging session over the packet-level TCP client. It sends the login request,
 * decodes each incoming packet by type into protobuf messages, and answers server messages and
 * events with acknowledgements. It reports everything to an ImListener, which is the client itself
 * and only logs. Outgoing chat messages pass through two stages guarded by the send thread's
 * monitor: send appends to pendingQueue, the send thread writes each one and moves it into
 * inFlight keyed by serial, and handleSendResponse removes it when the server answers. A
 * disconnect fails every queued and in-flight message.
 */
package com.zaldenor.net;

import com.belbevia.java.Log2;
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
import java.util.HashMap;
import java.util.LinkedList;

public class ImClient extends TcpClient implements ImListener {

    /**
     * Every callback goes here; it starts as this and no method in the class reassigns it, so the
     * listener methods below decide each outcome.
     */
    private ImListener listener = this;
    /**
     * Monotonic millisecond time of the last login request, the start of the round trip measured
     * in handleServerTime.
     */
    private long loginRequestTime;

    /**
     * 0 means not logged in; setLoginState sets it, and it is reset to 0 on kick-off and on
     * disconnect.
     */
    private int loginState;
    /**
     * Added to nowMillis to estimate the server clock; it stays 0 until a server time response
     * with timing fields arrives.
     */
    private long timeOffset;

    /**
     * Holds messages that send accepted but that are not yet written; both collections are only
     * touched while holding the send thread's monitor.
     */
    private LinkedList<ImRequest.Message> pendingQueue = new LinkedList<>();
    /**
     * Holds written messages awaiting a server response, keyed by serial; the send thread caps it
     * at MAX_IN_FLIGHT.
     */
    private HashMap<Long, ImRequest.Message> inFlight = new HashMap<>();

    public ImClient() {
        listener = this;
    }

    public synchronized boolean isLoggedIn() {
        // True only when a nonzero login state coincides with a live connection; isConnected comes
        // from the base client.
        return loginState == 0 || !isConnected() ? false : true;
    }

    public synchronized void log(String text, int level) {
        Log2.debug(text);
    }

    public int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public long nowMillis() {
        // Monotonic milliseconds from System.nanoTime, unaffected by wall-clock changes but with
        // an arbitrary origin, so only differences or the server offset give it meaning.
        return System.nanoTime() / 1000000;
    }

    public boolean sendLoginPacket(ImRequest.LoginRequest.Builder builder, ImBase.ImClientType clientType, String manufacturer) {
        builder.setClientType(clientType.getNumber());
        builder.setVersion(538448387);
        if (manufacturer != null) {
            builder.setManufacturer(manufacturer);
        }
        builder.setOnline(true);

        // The timestamp is taken just before writing, so the measured round trip includes the send
        // itself.
        loginRequestTime = nowMillis();
        // 24576 is also the command that handleLoginResponse and handleLoginEvent check replies
        // against.
        return send(24576, builder);
    }

    public boolean login(String account, ImBase.ImClientType clientType, String manufacturer) {
        ImRequest.LoginRequest.Builder builder = ImRequest.LoginRequest.newBuilder();
        builder.setAccount(account);
        return sendLoginPacket(builder, clientType, manufacturer);
    }

    public boolean send(ImRequest.Message entity) {
        if (!isLoggedIn()) {
            logError("Not Login!");
            return false;
        }

        // The send thread holds this monitor whenever it is not waiting, so this blocks until the
        // thread has drained the queue or reached the in-flight cap.
        synchronized (mSendThread) {
            pendingQueue.addLast(entity);

            // Only the change from empty wakes the thread. With more items queued, the thread is
            // either still sending or waiting for in-flight room, and handleSendResponse signals
            // that room.
            if (pendingQueue.size() == 1) {
                // The overridden start launches the thread on first use and only notifies it
                // afterwards.
                mSendThread.start();
            }
        }

        return true;
    }

    public boolean send(ImRequest.Message.Builder builder) {
        return send((ImRequest.Message) builder.build());
    }

    public ImRequest.Message.Builder buildMessage(long serial, long target, String content) {
        ImRequest.Message.Builder builder = ImRequest.Message.newBuilder();
        builder.setTarget(target);
        builder.setSerial(serial);
        builder.setContent(content);
        return builder;
    }

    public long getServerTime() {
        return nowMillis() + timeOffset;
    }

    /**
     * Falls back to the device wall clock until a positive offset has been measured; a zero or
     * negative offset takes the fallback.
     */
    public long getCorrectedTime() {
        if (timeOffset > 0) {
            return getServerTime();
        }

        return System.currentTimeMillis();
    }

    @Override
    public void onDataPacketReceived(Packet packet) throws Exception {
        // The base call only logs. The switch below parses the body as the protobuf message
        // matching each numeric type, and unknown types are ignored.
        super.onDataPacketReceived(packet);

        switch (packet.getType()) {
        case 32781:
            handleLoginResponse(ImResponse.LoginResponse.parseFrom(packet.getBody()));
            break;

        case 32768:
            handleLoginEvent(ImResponse.LoginEvent.parseFrom(packet.getBody()));
            break;

        case 24577:
            handleOnlineMessage(ImRequest.Message.parseFrom(packet.getBody()));
            break;

        case 24578:
            handleOfflineMessage(ImRequest.Message.parseFrom(packet.getBody()));
            break;

        case 32777:
            Log2.debug("IM_RSP_ONLINE_MESSAGE_VALUE");
            handleSendResponse(ImResponse.MessageResponse.parseFrom(packet.getBody()));
            break;

        case 32779:
            handleInfo(ImRequest.ServerInfo.parseFrom(packet.getBody()));
            break;

        // Type 3 is the type sendHeartbeat writes; receiving it is answered with sendPing.
        case 3:
            sendPing();
            break;

        case 32782:
            handleServerTime(ImResponse.ServerTimeResponse.parseFrom(packet.getBody()));
            break;

        case 32783:
            handleSendEventCompleted(ImResponse.EventResponse.parseFrom(packet.getBody()));
            break;

        case 24581:
            handleEventRequest(ImRequest.Event.parseFrom(packet.getBody()));
            break;

        case 24582:
            handleHistoryMessage(ImRequest.Message.parseFrom(packet.getBody()));
            break;

        case 40962:
            // The login state drops to 0 before the callback, so isLoggedIn is already false
            // inside onKickedOffline, and the send thread fails whatever it takes from the queue
            // next.
            loginState = 0;
            listener.onKickedOffline(new KickInfo(ImNotify.KickOffline.parseFrom(packet.getBody())));
            break;

        case 40968:
            listener.onPullMessageCompleted();
            break;

        case 40969:
            listener.onVersionRequired(ImBase.VersionInfo.parseFrom(packet.getBody()));
            break;

        case 40970:
            // The body is echoed back unchanged as type 24583, but only while the listener asks
            // for more history.
            if (listener.onPullHistoryContinue()) {
                send(24583, packet.getBody());
            }
            break;

        case 40971:
            listener.onPullHistoryCompleted();
            break;

        case 40963:
            logInfo(packet.getBodyString());
            break;

        case 40964:
            logError(packet.getBodyString());
            break;
        }
    }

    private void handleSendEventCompleted(ImResponse.EventResponse packet) {
        listener.handleSendResponse(new SendResponse(packet));
    }

    private void handleEventRequest(ImRequest.Event packet) {
        ImResponse.EventResponse.Builder builder = ImResponse.EventResponse.newBuilder();
        builder.setId(packet.getId());
        builder.setType(packet.getType());

        if (!listener.onEventReceived(new ImEvent(packet))) {
            // Code 7 with this message marks an event the listener refused; the reply still
            // carries the event's id and type.
            builder.setCode(7);
            builder.setMessage("client fault");
        }

        send(32783, builder);
    }

    private void handleServerTime(ImResponse.ServerTimeResponse packet) {
        logInfo("response: " + packet);

        long t2 = packet.getResponseTime(); // 返回时间
        long t3 = packet.getRequestTime(); // 请求时间

        if (t2 > 0 && t3 > 0 && loginRequestTime > 0) {
            // For example, the request is sent at local time 1000, the server receives it at 5000
            // and answers at 5100, and the reply is read at t4 = 1300. Then rtt = 300 - 100 = 200
            // and offset = 100 + 5100 - 1300 = 3900, so getServerTime at t4 gives 5200.
            long t4 = nowMillis();
            // min RTT , 最小来回传输时间，去掉服务器处理时间
            long min_rtt = (t4 - loginRequestTime) - (t2 - t3);
            // 时间差3， 最小来回传输时间的一半 + 返回时间（处理完成时间） - 现在
            timeOffset = min_rtt / 2 + packet.getResponseTime() - t4;
            logInfo("mBootTime = " + timeOffset);
        }

        // This runs even when the timing fields are missing, so every server time response updates
        // the login state and fires onLoginSuccess.
        setLoginState(packet.getLoginState(), packet.getBootSeconds());
    }

    private void handleInfo(ImRequest.ServerInfo packet) {
        logInfo("info: " + packet);
        // A server info packet makes the base client connect to the host and port it names.
        connect(packet.getHost(), packet.getPort());
    }

    private void handleOnlineMessage(ImRequest.Message entity) {
        ImResponse.MessageResponse.Builder builder = ImResponse.MessageResponse.newBuilder();

        if (!listener.onOnlineMessageReceived(new ImPacket(entity))) {
            // Code 1 tells the server the listener rejected the message; otherwise the code is
            // left unset.
            builder.setCode(1);
        }

        // The acknowledgement carries the message id as its serial; online messages are
        // acknowledged as type 32777 and offline ones as type 32778.
        builder.setSerial(entity.getMsgId());
        send(32777, builder);
    }

    private void handleOfflineMessage(ImRequest.Message entity) {
        ImResponse.MessageResponse.Builder builder = ImResponse.MessageResponse.newBuilder();

        if (!listener.onOfflineMessageReceived(new ImPacket(entity))) {
            builder.setCode(1);
        }

        builder.setSerial(entity.getMsgId());
        send(32778, builder);
    }

    private void handleHistoryMessage(ImRequest.Message packet) {
        listener.onHistoryMessageReceived(packet);
    }

    private void handleSendResponse(ImResponse.MessageResponse response) {
        ImRequest.Message entity;

        synchronized (mSendThread) {
            // Responses are matched by serial; a duplicate or unknown serial finds nothing and is
            // only logged.
            entity = inFlight.remove(response.getSerial());
            if (entity == null) {
                logError("Invalid response: " + response);
                return;
            }

            // A size of cap minus one means inFlight was full just before this removal, the case
            // where the send thread may be waiting for room. With 1000 in flight, the response
            // that leaves 999 wakes it.
            if (inFlight.size() == MAX_IN_FLIGHT - 1) {
                mSendThread.notify();
            }
        }

        if (response.getCode() != 0) {
            listener.onSendMessageFailed(new ImPacket(entity), new ResponseMessage(response));
        } else {
            listener.onSendMessageSuccess(new ImPacket(entity), new ResponseMessage(response));
        }
    }

    protected void setLoginState(int loginState, long bootSeconds) {
        // Stores the state and then reports success, whatever the value.
        this.loginState = loginState;
        listener.onLoginSuccess(bootSeconds);
    }

    private void failMessage(ImRequest.Message entity) {
        ImResponse.MessageResponse.Builder builder = ImResponse.MessageResponse.newBuilder();
        // Builds a local response with code 8, so a dropped message reaches onSendMessageFailed
        // carrying its own serial and target.
        builder.setCode(8);
        builder.setSerial(entity.getSerial());
        builder.setTarget(entity.getTarget());
        listener.onSendMessageFailed(new ImPacket(entity), new ResponseMessage((ImResponse.MessageResponse) builder.build()));
    }

    private void handleLoginEvent(ImResponse.LoginEvent packet) {
        switch (packet.getCmd()) {
        case 24576:
            if (packet.getResult()) {
                // Any nonzero state makes isLoggedIn true while connected.
                setLoginState(538448387, 0);
            } else {
                listener.onLoginFailed(new LoginFailedInfo(null));
            }
            break;

        case 2:
            // Command 2 closes the connection before reporting the failure.
            close();
            listener.onImConnectFailed();
            break;

        case 24580:
            listener.onSetUnreadComplete(packet.getResult());
            break;

        default:
            break;
        }
    }

    private void handleLoginResponse(ImResponse.LoginResponse response) {
        // Only a reply to the login command (24576) is accepted; code 0 logs in, and any other
        // code goes to onLoginFailed with the response.
        if (response.getCmd() != 24576) {
            logError("Invalid response: " + response);
        } else {
            if (response.getCode() == 0) {
                setLoginState(538448387, 0);
            } else {
                listener.onLoginFailed(new LoginFailedInfo(response));
            }
        }
    }

    @Override
    public boolean onConnected(Socket socket) {
        return listener.onImConnected(socket);
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        // Cleared before messages are failed, so the send thread also fails anything it takes
        // afterwards.
        loginState = 0;

        synchronized (mSendThread) {
            // Every queued and unconfirmed message is failed with code 8 through failMessage, and
            // later server responses for them find nothing in inFlight.
            for (ImRequest.Message request : pendingQueue) {
                failMessage(request);
            }

            pendingQueue.clear();

            for (ImRequest.Message request : inFlight.values()) {
                failMessage(request);
            }

            inFlight.clear();

        }

        listener.onImDisconnected();
    }

    @Override
    public long onConnectFailed(int count) {
        long delay = listener.getRetryDelay(count);
        // A negative delay from the listener is reported through onImConnectFailed and still
        // returned to the base client.
        if (delay < 0) {
            listener.onImConnectFailed();
        }

        return delay;
    }

    // ------------------------------------------------------
    // Listener methods
    // ------------------------------------------------------

    @Override
    public void onImConnectFailed() {
        logInfo("onImConnectFailed");
    }

    @Override
    public boolean onImConnected(Socket socket) {
        logInfo("onImConnected");
        // notifyConnected returns this default false to the base client.
        return false;
    }

    @Override
    public void onImDisconnected() {
        logInfo("onImDisconnected");
    }

    @Override
    public long getRetryDelay(int count) {
        // After 20 failed attempts -1 is returned, which onConnectFailed reports as a final
        // failure.
        return count > 20 ? -1 : getBackoffDelay(count);
    }

    @Override
    public void onLoginSuccess(long bootSeconds) {
        logInfo("onLoginSuccess: " + bootSeconds);
    }

    @Override
    public void onLoginFailed(LoginFailedInfo response) {
        logInfo("onLoginFailed: " + response);
    }

    @Override
    public void onSendMessageSuccess(ImPacket entity, ResponseMessage response) {
        logInfo("onSendMessageSuccess: " + entity + ", response = " + response);
    }

    @Override
    public void onSendMessageFailed(ImPacket entity, ResponseMessage response) {
        logInfo("onSendMessageFailed: " + entity + ", response = " + response);
    }

    @Override
    public boolean onOnlineMessageReceived(ImPacket entity) {
        logInfo("onOnlineMessageReceived: " + entity);
        // The default listener accepts every message, so acknowledgements go out without an error
        // code.
        return true;
    }

    @Override
    public boolean onOfflineMessageReceived(ImPacket entity) {
        logInfo("onOfflineMessageReceived: " + entity);
        return true;
    }

    @Override
    public void onKickedOffline(KickInfo packet) {
        logInfo("onKickedOffline: " + packet);
    }

    @Override
    public void onPullMessageCompleted() {
        logInfo("onPullMessageCompleted");
    }

    @Override
    public void onSetUnreadComplete(boolean success) {
        logInfo("onSetUnreadComplete: " + success);
    }

    @Override
    public void onVersionRequired(ImBase.VersionInfo info) {
        logInfo("onVersionRequired: " + info);
    }

    @Override
    public void handleSendResponse(SendResponse packet) {
        logInfo("handleSendResponse: " + packet.getResponse());
    }

    @Override
    public boolean onEventReceived(ImEvent packet) {
        logInfo("onEventReceived: " + packet);
        // Returning true keeps the code 7 refusal out of the event response.
        return true;
    }

    @Override
    public void onHistoryMessageReceived(ImRequest.Message packet) {
        logInfo("onHistoryMessageReceived: " + packet);
    }

    @Override
    public boolean onPullHistoryContinue() {
        logInfo("onPullHistoryContinue");
        // True keeps history paging going, with each page request echoed back as type 24583.
        return true;
    }

    @Override
    public void onPullHistoryCompleted() {
        logInfo("onPullHistoryCompleted");
    }

    // ------------------------------------------------------
    // Send thread
    // ------------------------------------------------------

    private static final int MAX_IN_FLIGHT = 1000;

    /**
     * A single long-lived sender whose monitor doubles as the lock for pendingQueue and inFlight.
     */
    private Thread mSendThread = new Thread() {

        @Override
        public synchronized void start() {
            // Thread.start may run only once per thread, so later calls just wake the running
            // thread.
            if (isAlive()) {
                super.notify();
            } else {
                super.start();
            }
        }

        @Override
        public synchronized void run() {
            // The loop never exits. It waits when the queue is empty or MAX_IN_FLIGHT messages are
            // unconfirmed, and waiting releases the monitor so send and handleSendResponse can
            // run.
            while (true) {
                if (inFlight.size() < MAX_IN_FLIGHT) {
                    ImRequest.Message entity;

                    try {
                        // removeFirst throws NoSuchElementException on an empty queue, and that
                        // exception is the signal to wait.
                        entity = pendingQueue.removeFirst();
                    } catch (Exception e) {
                        try {
                            wait();
                            continue;
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                            continue;
                        }
                    }

                    // Messages go out as type 24577. If the client is logged out or the write
                    // fails, the message is failed at once; otherwise it waits in inFlight for a
                    // response with the same serial.
                    if (loginState == 0 || !send(24577, entity)) {
                        ImClient.this.failMessage(entity);
                    } else {
                        inFlight.put(entity.getSerial(), entity);
                    }
                } else {
                    try {
                        wait();
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            }
        }
    };
}
