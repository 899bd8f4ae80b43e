package org.bradarex.apprtc;

/**
 * Room signalling used by WebRtcClient: joins a room on the room server, relays the two kinds of
 * data messages to the peer, starts the server-side call timer and syncs the call duration at the
 * end. Events come back through SignalingEvents.
 */
public interface AppRTCClient {

    /** Where to join: the room server URL and the room id ("ROOM_REQUEST_ID" asks for a new room). */
    class RoomConnectionParameters {
        public final String roomUrl;
        public final String roomId;

        /** loopback and urlParameters are not used by this room server. */
        public RoomConnectionParameters(String roomUrl, String roomId, boolean loopback, String urlParameters) {
            this.roomUrl = roomUrl;
            this.roomId = roomId;
        }
    }

    /** What the room server answered to the join. */
    class SignalingParameters {
        public final boolean initiator;
        public final String roomId;
        public final String clientId;
        public final String roomServerUrl;
        public final String wssUrl;

        public SignalingParameters(boolean initiator, String roomId, String clientId, String roomServerUrl,
                                   String wssUrl) {
            this.initiator = initiator;
            this.roomId = roomId;
            this.clientId = clientId;
            this.roomServerUrl = roomServerUrl;
            this.wssUrl = wssUrl;
        }
    }

    interface SignalingEvents {
        /** The room was joined; registration on the channel follows. */
        void onConnectedToRoom(SignalingParameters params);

        /** The channel registered this client (its id and the server's protocol version). */
        void onRegisterDone(String cid, int version);

        /** The server started the call timer for this client. */
        void onCalTimerDone(String cid);

        /** The peer proposed (isSYN true) or acknowledged (false) the call duration in seconds. */
        void onRemoteSADuration(boolean isSYN, int seconds);

        void onDataSimpleMsg(String message);

        void onDataControllerMsg(String message);

        /** The peer left or the server closed the channel. */
        void onChannelClose();

        void onChannelError(String description);
    }

    void connectToRoom(RoomConnectionParameters connectionParameters);

    void disconnectFromRoom();

    void sendSimpleMsg(String message);

    void sendControllerMsg(String message);

    void timeCalcStart(WebSocketChannelClient.TimerType type, String sessionName);

    void syncSessDuration(int seconds);

    void ackSessDuration(int seconds);
}
