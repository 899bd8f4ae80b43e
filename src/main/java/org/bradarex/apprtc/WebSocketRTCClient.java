/*
 * Runs the room protocol as a small state machine over roomState. It starts at NEW, becomes
 * CONNECTED after a successful join, CLOSED on leave, bye or socket close, and ERROR on the first
 * reported failure. Every public call and every socket event runs as a task on one shared executor
 * thread, so the state needs no locking. Outgoing commands go out only while CONNECTED, and
 * incoming ones are handled only then. disconnectFromRoom shuts the executor down, after which new
 * calls and socket events are dropped.
 */
package org.bradarex.apprtc;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Room signalling over the room server:
 * <ol>
 * <li>POST {roomUrl}/join/{roomId} answers
 * {"result":"SUCCESS","params":{"room_id","client_id","is_initiator","wss_url"}}. The room id
 * "ROOM_REQUEST_ID" asks the server for a new room, which this client then creates.</li>
 * <li>A WebSocket to wss_url registers the client; the server's {"cmd":"register"} reply ends the
 * set-up.</li>
 * <li>{"cmd":"simple"|"controller","msg"} and {"cmd":"duration","syn","seconds"} are relayed
 * between the two clients of a room. {"cmd":"timer","type","session"} starts the server-side call
 * timer and is answered with {"cmd":"timer","clientid"}. {"cmd":"leave"} leaves the room, and the
 * server tells the other client with {"cmd":"bye"}.</li>
 * </ol>
 * All work runs on one executor thread, so events reach WebRtcClient in order.
 */
public class WebSocketRTCClient implements AppRTCClient, WebSocketChannelClient.WebSocketChannelEvents {
    private static final String TAG = "WSRTCClient";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The join runs blocking on the executor thread, so these 10-second timeouts also bound how
     * long queued sends and socket events wait behind it.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * ERROR and CLOSED are final: reportError reports nothing once either is reached, and nothing
     * in this class moves the state back to NEW or CONNECTED.
     */
    private enum ConnectionState {
        NEW, CONNECTED, CLOSED, ERROR
    }

    private final SignalingEvents events;
    /**
     * The same executor is handed to wsClient, so socket callbacks and this client's own tasks run
     * one at a time in posting order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final WebSocketChannelClient wsClient;
    private ConnectionState roomState = ConnectionState.NEW;
    private SignalingParameters signalingParameters;

    public WebSocketRTCClient(SignalingEvents events) {
        this.events = events;
        this.wsClient = new WebSocketChannelClient(executor, this);
    }

    @Override
    public void connectToRoom(final RoomConnectionParameters connectionParameters) {
        post(new Runnable() {
            @Override
            public void run() {
                joinRoom(connectionParameters);
            }
        });
    }

    private void joinRoom(RoomConnectionParameters connectionParameters) {
        // A null roomUrl becomes "" and gives the URL "/join/id". Request.Builder.url rejects that
        // with IllegalArgumentException, which the catch below reports as a join error.
        String base = connectionParameters.roomUrl == null ? "" : connectionParameters.roomUrl.trim();
        // Trailing slashes are stripped so the path has exactly one separator, e.g. roomUrl
        // "base//" with roomId "42" gives "base/join/42".
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String joinUrl = base + "/join/" + connectionParameters.roomId;
        RtcLogUtil.Instance().d("join room: " + joinUrl);
        try {
            Request request = new Request.Builder().url(joinUrl).post(RequestBody.create(JSON, "{}")).build();
            Response response = httpClient.newCall(request).execute();
            String body;
            // The body is read before the response is closed, and the finally block closes the
            // response on every path, including a non-2xx status.
            try {
                body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    reportError("join HTTP " + response.code());
                    return;
                }
            } finally {
                response.close();
            }
            // An empty body makes this constructor throw a JSONException, which is reported as a
            // join error.
            JSONObject json = new JSONObject(body);
            String result = json.optString("result");
            if (!"SUCCESS".equals(result)) {
                reportError("join: " + result);
                return;
            }
            JSONObject params = json.getJSONObject("params");
            // The is_initiator value goes through toString and parseBoolean, so both JSON true and
            // the string "true" (in any case) count; any other value counts as false. The trimmed
            // base URL is kept as roomServerUrl.
            signalingParameters = new SignalingParameters(
                    Boolean.parseBoolean(params.get("is_initiator").toString()),
                    params.getString("room_id"),
                    params.getString("client_id"),
                    base,
                    params.getString("wss_url"));
        } catch (IOException | JSONException | IllegalArgumentException e) {
            reportError("join: " + e.getMessage());
            return;
        }
        // The state can only be NEW here on the first successful join; a repeated connectToRoom,
        // or one after an error, still performs the HTTP join but opens no second channel.
        if (roomState != ConnectionState.NEW) {
            return;
        }
        roomState = ConnectionState.CONNECTED;
        RtcLogUtil.Instance().d("joined room " + signalingParameters.roomId + " as " + signalingParameters.clientId
                + (signalingParameters.initiator ? " (initiator)" : ""));
        // The listener hears of the room before the socket is opened, so onConnectedToRoom always
        // comes before onRegisterDone.
        events.onConnectedToRoom(signalingParameters);
        wsClient.connect(signalingParameters.wssUrl, signalingParameters.roomId, signalingParameters.clientId);
    }

    @Override
    public void disconnectFromRoom() {
        post(new Runnable() {
            @Override
            public void run() {
                if (roomState == ConnectionState.CONNECTED) {
                    RtcLogUtil.Instance().d("leave room");
                    // The leave command is handed to the socket before disconnect closes it, so it
                    // is sent ahead of the close.
                    sendCommand("leave", null);
                }
                roomState = ConnectionState.CLOSED;
                wsClient.disconnect();
                // Tasks already queued still run, see CLOSED and drop their commands; later posts
                // from this class or from wsClient are rejected and ignored.
                executor.shutdown();
            }
        });
    }

    @Override
    public void sendSimpleMsg(final String message) {
        sendRelay("simple", message);
    }

    @Override
    public void sendControllerMsg(final String message) {
        sendRelay("controller", message);
    }

    private void sendRelay(final String cmd, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    // Putting a null message removes the key, and the receiver's optString then
                    // reads it as "".
                    json.put("msg", message);
                } catch (JSONException e) {
                    return;
                }
                sendCommand(cmd, json);
            }
        });
    }

    @Override
    public void timeCalcStart(final WebSocketChannelClient.TimerType type, final String sessionName) {
        post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("type", type.value());
                    // A null session name is sent as "" so the key is always present.
                    json.put("session", sessionName == null ? "" : sessionName);
                } catch (JSONException e) {
                    return;
                }
                sendCommand("timer", json);
            }
        });
    }

    @Override
    public void syncSessDuration(int seconds) {
        sendDuration(true, seconds);
    }

    @Override
    public void ackSessDuration(int seconds) {
        sendDuration(false, seconds);
    }

    /**
     * syn true proposes the call duration and false acknowledges it; seconds 90 with syn true
     * sends {"syn":true,"seconds":90,"cmd":"duration"}.
     */
    private void sendDuration(final boolean syn, final int seconds) {
        post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("syn", syn);
                    json.put("seconds", seconds);
                } catch (JSONException e) {
                    return;
                }
                sendCommand("duration", json);
            }
        });
    }

    /** Sends on the channel while the room is joined. Runs on the executor. */
    private void sendCommand(String cmd, JSONObject json) {
        // Before the join, after leave or bye, and after an error, commands are only logged and
        // dropped.
        if (roomState != ConnectionState.CONNECTED) {
            RtcLogUtil.Instance().w("not in a room, dropped " + cmd);
            return;
        }
        try {
            if (json == null) {
                json = new JSONObject();
            }
            // The command name is added to the caller's object, replacing any "cmd" key it already
            // had.
            json.put("cmd", cmd);
        } catch (JSONException e) {
            return;
        }
        wsClient.send(json);
    }

    // -------- WebSocketChannelEvents, all on the executor --------

    @Override
    public void onWebSocketMessage(JSONObject message) {
        // Messages that arrive after bye, leave or an error are ignored.
        if (roomState != ConnectionState.CONNECTED) {
            return;
        }
        String cmd = message.optString("cmd");
        if ("register".equals(cmd)) {
            // Missing fields fall back to this client's own id and to WebRtcClient.VERSION.
            events.onRegisterDone(message.optString("clientid", signalingParameters.clientId),
                    message.optInt("version", WebRtcClient.VERSION));
        } else if ("timer".equals(cmd)) {
            events.onCalTimerDone(message.optString("clientid", signalingParameters.clientId));
        } else if ("duration".equals(cmd)) {
            // Missing fields read as false and 0.
            events.onRemoteSADuration(message.optBoolean("syn"), message.optInt("seconds"));
        } else if ("simple".equals(cmd)) {
            events.onDataSimpleMsg(message.optString("msg"));
        } else if ("controller".equals(cmd)) {
            events.onDataControllerMsg(message.optString("msg"));
        } else if ("bye".equals(cmd)) {
            // The state is set first, so a socket close that follows the bye does not report a
            // second onChannelClose.
            roomState = ConnectionState.CLOSED;
            events.onChannelClose();
        } else if ("error".equals(cmd)) {
            reportError(message.optString("msg", "room server error"));
        } else {
            RtcLogUtil.Instance().w("unknown room message: " + message);
        }
    }

    @Override
    public void onWebSocketClose() {
        // Reports only a close that ends a joined room; a close after bye, leave or an error is
        // not reported again.
        if (roomState == ConnectionState.CONNECTED) {
            roomState = ConnectionState.CLOSED;
            events.onChannelClose();
        }
    }

    @Override
    public void onWebSocketError(String description) {
        reportError(description);
    }

    /**
     * Every error is logged, but only the first one reaches the listener, and none does after the
     * room is closed; a failed join moves NEW straight to ERROR.
     */
    private void reportError(String description) {
        RtcLogUtil.Instance().e(TAG + " " + description);
        if (roomState != ConnectionState.ERROR && roomState != ConnectionState.CLOSED) {
            roomState = ConnectionState.ERROR;
            events.onChannelError(description);
        }
    }

    private void post(Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // Already disconnected from the room.
        }
    }
}
