package org.bradarex.apprtc;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The WebSocket channel of a joined room. After the socket opens it registers the client with
 * {"cmd":"register","roomid","clientid","version"}. Messages sent before that are queued and go
 * out once the socket is open. Every event is handed to the events object on the executor of the
 * owning WebSocketRTCClient, so events keep their order.
 */
public class WebSocketChannelClient {

    /** Kind of call the server-side timer bills. */
    public enum TimerType {
        TimerType_Video("video"),
        TimerType_Voice("voice");

        private final String value;

        TimerType(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    interface WebSocketChannelEvents {
        void onWebSocketMessage(JSONObject message);

        void onWebSocketClose();

        void onWebSocketError(String description);
    }

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .pingInterval(20, TimeUnit.SECONDS)
            .build();

    private final ExecutorService executor;
    private final WebSocketChannelEvents events;
    private final List<String> pending = new ArrayList<>();
    private WebSocket webSocket;
    private boolean open;
    private boolean closing;

    public WebSocketChannelClient(ExecutorService executor, WebSocketChannelEvents events) {
        this.executor = executor;
        this.events = events;
    }

    /** Opens the socket and registers once it is open. Runs on the executor. */
    public void connect(String wssUrl, String roomId, String clientId) {
        JSONObject register = new JSONObject();
        try {
            register.put("cmd", "register");
            register.put("roomid", roomId);
            register.put("clientid", clientId);
            register.put("version", WebRtcClient.VERSION);
        } catch (JSONException e) {
            events.onWebSocketError("register: " + e.getMessage());
            return;
        }
        pending.add(0, register.toString());
        webSocket = client.newWebSocket(new Request.Builder().url(wssUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(final WebSocket socket, Response response) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (closing) {
                            return;
                        }
                        open = true;
                        for (String text : pending) {
                            socket.send(text);
                        }
                        pending.clear();
                    }
                });
            }

            @Override
            public void onMessage(WebSocket socket, final String text) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (closing) {
                            return;
                        }
                        try {
                            events.onWebSocketMessage(new JSONObject(text));
                        } catch (JSONException e) {
                            events.onWebSocketError("bad message: " + text);
                        }
                    }
                });
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!closing) {
                            closing = true;
                            events.onWebSocketClose();
                        }
                    }
                });
            }

            @Override
            public void onFailure(WebSocket socket, final Throwable t, Response response) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!closing) {
                            closing = true;
                            events.onWebSocketError("channel failure: " + t.getMessage());
                        }
                    }
                });
            }
        });
    }

    /** Sends one JSON message, or queues it until the socket is open. Runs on the executor. */
    public void send(JSONObject message) {
        if (closing || webSocket == null) {
            return;
        }
        if (open) {
            webSocket.send(message.toString());
        } else {
            pending.add(message.toString());
        }
    }

    /** Closes the socket; no event is reported for a close this side asked for. Runs on the executor. */
    public void disconnect() {
        closing = true;
        pending.clear();
        if (webSocket != null) {
            webSocket.close(1000, "leave");
            webSocket = null;
        }
    }

    private void post(Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // The owning client was torn down; nothing is reported any more.
        }
    }
}
