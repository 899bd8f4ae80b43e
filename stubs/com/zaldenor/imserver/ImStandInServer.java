/*
 * Stand-in for the IM server that the app's com.zaldenor.net.ImClient talks to (no registry serves
 * it). It speaks the client's framing (com.zaldenor.net.Packet: a 4-byte header of uint16 body length
 * and uint16 packet type, little-endian, then the protobuf body of src/main/proto) over TLS, with the
 * key pair in imserver.p12 next to this file; the app trusts its certificate through
 * assets/config/cert.bks. It logs users in by the auth token the API server issued, answers
 * heartbeats, relays chat messages with their acknowledgements, delivers the API server's system
 * messages, keeps unacknowledged messages for the next login (offline messages) and kicks a user out.
 */
package com.zaldenor.imserver;

import com.zaldenor.protobuf.ImNotify;
import com.zaldenor.protobuf.ImRequest;
import com.zaldenor.protobuf.ImResponse;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ImStandInServer {

    // packet types (see com.zaldenor.net.ImClient)
    static final int HEARTBEAT = 3;
    static final int LOGIN = 0x6000;
    static final int MESSAGE = 0x6001;
    static final int OFFLINE_MESSAGE = 0x6002;
    static final int MESSAGE_ACK = 0x8009;
    static final int OFFLINE_MESSAGE_ACK = 0x800A;
    static final int PING = 0x800C;
    static final int LOGIN_RESPONSE = 0x800D;
    static final int SERVER_TIME = 0x800E;
    static final int KICK = 0xA002;
    static final int OFFLINE_DONE = 0xA008;

    /** the login state the client keeps while logged in */
    static final int LOGGED_IN = 0x20181203;

    private static final String KEY_STORE = "imserver.p12";
    private static final char[] KEY_STORE_PASSWORD = "imserver".toCharArray();

    private final Function<String, Long> tokenLookup;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<Long, Session> online = new ConcurrentHashMap<>();
    /** per user, the messages not yet acknowledged by that user, by message id */
    private final Map<Long, Map<Long, ImRequest.Message>> unacknowledged = new ConcurrentHashMap<>();
    private final List<Session> sessions = new ArrayList<>();
    private final AtomicLong nextMessageId = new AtomicLong(1);
    private final long startTime = System.currentTimeMillis();
    private ServerSocket serverSocket;

    /** Accepts the tokens given to registerToken. */
    public ImStandInServer() {
        this.tokenLookup = tokens::get;
    }

    /** tokenLookup gives the user id of an auth token, or null when the token is unknown. */
    public ImStandInServer(Function<String, Long> tokenLookup) {
        this.tokenLookup = tokenLookup;
    }

    public void registerToken(String token, long userId) {
        tokens.put(token, userId);
    }

    /** Listens on the loopback address; port 0 picks a free port. Returns the port. */
    public synchronized int start(int port) throws Exception {
        serverSocket = createSslContext().getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        final ServerSocket listening = serverSocket;
        Thread acceptThread = new Thread("im-stand-in-accept") {
            @Override
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        Session session = new Session(listening.accept());
                        synchronized (ImStandInServer.this) {
                            sessions.add(session);
                        }
                        session.start();
                    } catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        };
        acceptThread.setDaemon(true);
        acceptThread.start();
        return serverSocket.getLocalPort();
    }

    public synchronized int getPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        if (serverSocket == null) {
            return;
        }
        closeQuietly(serverSocket);
        serverSocket = null;
        for (Session session : sessions) {
            closeQuietly(session.socket);
        }
        sessions.clear();
        online.clear();
    }

    /** Sends the user a kick notice and ends that login. False when the user is not logged in. */
    public boolean kick(long userId, String device, int reason) {
        Session session = online.remove(userId);
        if (session == null) {
            return false;
        }
        session.kick(device, reason);
        return true;
    }

    public boolean isOnline(long userId) {
        return online.containsKey(userId);
    }

    /**
     * Delivers a system message of the API server (its JSON payload, as the app's ImResponseHandler
     * reads it) to the user as a chat message from no one, now or at the user's next login.
     */
    public void pushSystemMessage(long userId, String payload) {
        ImRequest.Message message = ImRequest.Message.newBuilder().setTarget(userId).setContent(payload)
                .setMsgId(nextMessageId.getAndIncrement()).build();
        Map<Long, ImRequest.Message> messages = unacknowledgedOf(userId);
        synchronized (messages) {
            messages.put(message.getMsgId(), message);
        }
        Session target = online.get(userId);
        if (target != null) {
            try {
                target.send(MESSAGE, message.toByteArray());
            } catch (IOException e) {
                // stays stored for the next login
            }
        }
    }

    private SSLContext createSslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = ImStandInServer.class.getResourceAsStream(KEY_STORE);
        if (in == null) {
            in = new FileInputStream(System.getProperty("imserver.keystore", "stubs/com/zaldenor/imserver/" + KEY_STORE));
        }
        try {
            keyStore.load(in, KEY_STORE_PASSWORD);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private Map<Long, ImRequest.Message> unacknowledgedOf(long userId) {
        Map<Long, ImRequest.Message> messages = unacknowledged.get(userId);
        if (messages == null) {
            unacknowledged.putIfAbsent(userId, new LinkedHashMap<Long, ImRequest.Message>());
            messages = unacknowledged.get(userId);
        }
        return messages;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** One client connection. */
    private class Session extends Thread {
        final Socket socket;
        private final OutputStream os;
        private volatile long userId;

        Session(Socket socket) throws IOException {
            super("im-stand-in-session");
            this.socket = socket;
            this.os = socket.getOutputStream();
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[4];
                while (true) {
                    in.readFully(header);
                    int length = (header[0] & 0xff) | ((header[1] & 0xff) << 8);
                    int type = (header[2] & 0xff) | ((header[3] & 0xff) << 8);
                    byte[] body = new byte[length];
                    in.readFully(body);
                    handle(type, body);
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                online.remove(userId, this);
                synchronized (ImStandInServer.this) {
                    sessions.remove(this);
                }
                closeQuietly(socket);
            }
        }

        private void handle(int type, byte[] body) throws IOException {
            switch (type) {
            case HEARTBEAT:
                send(PING, new byte[0]);
                break;
            case LOGIN:
                login(ImRequest.LoginRequest.parseFrom(body));
                break;
            case MESSAGE:
                relay(ImRequest.Message.parseFrom(body));
                break;
            case MESSAGE_ACK:
            case OFFLINE_MESSAGE_ACK:
                // the receiver has the message (or refused it with a non-zero code): either way it is done
                ImResponse.MessageResponse ack = ImResponse.MessageResponse.parseFrom(body);
                if (userId != 0) {
                    Map<Long, ImRequest.Message> messages = unacknowledgedOf(userId);
                    synchronized (messages) {
                        messages.remove(ack.getSerial());
                    }
                }
                break;
            default:
                break;
            }
        }

        private void login(ImRequest.LoginRequest request) throws IOException {
            long requestTime = System.currentTimeMillis();
            Long user = request.getAccount().isEmpty() ? null : tokenLookup.apply(request.getAccount());
            if (user == null || user <= 0) {
                send(LOGIN_RESPONSE, ImResponse.LoginResponse.newBuilder().setCmd(LOGIN).setCode(1).build().toByteArray());
                return;
            }

            userId = user;
            Session previous = online.put(userId, this);
            if (previous != null && previous != this) {
                previous.kick(request.getManufacturer(), 1);
            }

            send(LOGIN_RESPONSE, ImResponse.LoginResponse.newBuilder().setCmd(LOGIN).setCode(0).build().toByteArray());
            send(SERVER_TIME, ImResponse.ServerTimeResponse.newBuilder()
                    .setRequestTime(requestTime)
                    .setResponseTime(System.currentTimeMillis())
                    .setLoginState(LOGGED_IN)
                    .setBootSeconds((System.currentTimeMillis() - startTime) / 1000)
                    .build().toByteArray());

            List<ImRequest.Message> stored;
            Map<Long, ImRequest.Message> messages = unacknowledgedOf(userId);
            synchronized (messages) {
                stored = new ArrayList<>(messages.values());
            }
            for (ImRequest.Message message : stored) {
                send(OFFLINE_MESSAGE, message.toByteArray());
            }
            send(OFFLINE_DONE, new byte[0]);
        }

        /** Keeps the message for its target until acknowledged, delivers it when the target is on, and acknowledges it to the sender. */
        private void relay(ImRequest.Message message) throws IOException {
            ImResponse.MessageResponse.Builder ack = ImResponse.MessageResponse.newBuilder()
                    .setSerial(message.getSerial())
                    .setTarget(message.getTarget());
            if (userId == 0 || online.get(userId) != this) {
                send(MESSAGE_ACK, ack.setCode(2).build().toByteArray());
                return;
            }

            ImRequest.Message delivered = message.toBuilder().setMsgId(nextMessageId.getAndIncrement()).build();
            Map<Long, ImRequest.Message> messages = unacknowledgedOf(message.getTarget());
            synchronized (messages) {
                messages.put(delivered.getMsgId(), delivered);
            }
            send(MESSAGE_ACK, ack.setCode(0).build().toByteArray());

            Session target = online.get(message.getTarget());
            if (target != null) {
                try {
                    target.send(MESSAGE, delivered.toByteArray());
                } catch (IOException e) {
                    // stays stored for the target's next login
                }
            }
        }

        /** The connection stays open but is no longer logged in. */
        void kick(String device, int reason) {
            online.remove(userId, this);
            userId = 0;
            try {
                send(KICK, ImNotify.KickOffline.newBuilder().setDevice(device).setReason(reason).build().toByteArray());
            } catch (IOException e) {
                // gone already
            }
        }

        void send(int type, byte[] body) throws IOException {
            byte[] header = {(byte) body.length, (byte) (body.length >> 8), (byte) type, (byte) (type >> 8)};
            synchronized (os) {
                os.write(header);
                os.write(body);
                os.flush();
            }
        }
    }

    /** Arguments: port [token=userId ...]. Runs until the process ends. */
    public static void main(String[] args) throws Exception {
        ImStandInServer server = new ImStandInServer();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            server.registerToken(pair[0], Long.parseLong(pair[1]));
        }
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("IM stand-in listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port);
        Thread.currentThread().join();
    }
}
