/*
 * ImClientTest starts an ImStandInServer on loopback, gives it two login tokens, then connects two
 * TestClient instances over TLS with an SSLContext built from the app's BKS trust store. The test
 * waits until both clients report being logged in and the server sees user 1002 online. Then
 * client A sends one text message to 1002. Each client's callbacks push message bodies into
 * bounded queues, which the test thread polls with a timeout. The test expects B to receive the
 * body and A to get the acknowledgement for the same body.
 */
package com.zaldenor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaldenor.imserver.ImStandInServer;
import com.zaldenor.protobuf.ImBase;
import com.zaldenor.protobuf.message.ImPacket;
import com.zaldenor.protobuf.response.ResponseMessage;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.Security;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

/**
 * Two of the app's IM clients log in to the stand-in server over TLS on loopback, and a text
 * message from one reaches the other and is acknowledged to its sender.
 */
public class ImClientTest {

    /** An ImClient that logs in with a token as soon as it connects and records what it hears. */
    static class TestClient extends ImClient {
        final String token;
        final BlockingQueue<String> received = new ArrayBlockingQueue<>(10);
        final BlockingQueue<String> acknowledged = new ArrayBlockingQueue<>(10);

        TestClient(String token) {
            this.token = token;
        }

        @Override
        public boolean onImConnected(Socket socket) {
            // The connect callback returns the result of the login, so logging in happens as part
            // of every connect.
            return login(token, ImBase.ImClientType.IM_CLIENT_ANDROID, "test");
        }

        @Override
        public boolean onOnlineMessageReceived(ImPacket entity) {
            // ArrayBlockingQueue.add throws once all 10 slots are full, but the test takes out
            // only one entry per queue.
            received.add(new String(entity.getBody()));
            return true;
        }

        @Override
        public void onSendMessageSuccess(ImPacket entity, ResponseMessage response) {
            acknowledged.add(new String(entity.getBody()));
        }
    }

    @Test
    public void textMessageReachesTheOtherUserAndIsAcknowledged() throws Exception {
        // Android's default key store type is BKS, the type of the app's trust store.
        Security.addProvider(new BouncyCastleProvider());
        // The current keystore.type is saved and restored in the finally block, so the BKS setting
        // does not leak into later tests in the same JVM.
        String keyStoreType = Security.getProperty("keystore.type");
        Security.setProperty("keystore.type", "BKS");
        SSLContext sslContext;
        try (InputStream in = new FileInputStream("src/main/assets/config/cert.bks")) {
            sslContext = new SslContextFactory(in).createSslContext();
        } finally {
            Security.setProperty("keystore.type", keyStoreType);
        }
        assertNotNull(sslContext);

        ImStandInServer server = new ImStandInServer();
        server.registerToken("token-a", 1001);
        server.registerToken("token-b", 1002);
        // Asking for port 0 lets the server choose a free port, and the port it returns is the one
        // the clients dial.
        int port = server.start(0);
        String host = InetAddress.getLoopbackAddress().getHostAddress();

        TestClient a = new TestClient("token-a");
        TestClient b = new TestClient("token-b");
        try {
            for (TestClient client : new TestClient[]{a, b}) {
                client.setSslContext(sslContext);
                client.connect(host, port);
            }
            long deadline = System.currentTimeMillis() + 10000;
            // Polls every 20 ms for up to 10 s. It also waits for the server to see 1002 online,
            // so the message is not sent before B is registered.
            while (!(a.isLoggedIn() && b.isLoggedIn() && server.isOnline(1002)) && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            // Only the logins are asserted here. If 1002 never went online, the failure shows up
            // as a null from the poll below.
            assertTrue(a.isLoggedIn() && b.isLoggedIn());

            String content = "{\"msgid\":42,\"msgtype\":1,\"content\":\"hello\",\"friend\":1001}";
            // The 42 here matches msgid in the JSON, and 1002 is B's user id, the same id
            // registered for token-b.
            assertTrue(a.send(a.buildMessage(42, 1002, content)));

            // poll returns null after 10 s without a message, so a lost delivery fails here
            // instead of hanging the test.
            assertEquals(content, b.received.poll(10, TimeUnit.SECONDS));
            assertEquals(content, a.acknowledged.poll(10, TimeUnit.SECONDS));
        } finally {
            // The clients and the server are stopped even when an assertion fails, so their
            // threads and the port do not outlive the test.
            a.stop();
            b.stop();
            server.stop();
        }
    }
}
