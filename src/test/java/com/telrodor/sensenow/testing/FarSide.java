package com.telrodor.sensenow.testing;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldenor.net.ImClient;
import com.zaldenor.net.SslContextFactory;
import com.zaldenor.protobuf.ImBase;
import com.zaldenor.protobuf.message.ImPacket;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** The other user's phone: the app's IM client, signed in with that user's token, recording what it hears. */
public class FarSide extends ImClient {
    final String token;
    /**
     * Filled by onOnlineMessageReceived and read by tests, possibly from another thread, which a
     * blocking queue allows.
     */
    public final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();

    public FarSide(StandInRule rule, String token) throws Exception {
        this.token = token;
        setSslContext(new SslContextFactory(new FileInputStream("src/main/assets/config/cert.bks")).createSslContext());
        connect(InetAddress.getLoopbackAddress().getHostAddress(), rule.servers.im.getPort());
    }

    @Override
    public boolean onImConnected(Socket socket) {
        return login(token, ImBase.ImClientType.IM_CLIENT_ANDROID, "far");
    }

    @Override
    public boolean onOnlineMessageReceived(ImPacket entity) {
        // The body bytes are decoded with the platform default charset. A body that is not a JSON
        // object throws here instead of being queued.
        received.add(new JsonParser().parse(new String(entity.getBody())).getAsJsonObject());
        return true;
    }
}
