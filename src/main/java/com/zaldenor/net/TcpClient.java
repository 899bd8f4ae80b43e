/*
 * Adds packet framing and keep-alive on top of BaseTcpClient. The send methods wrap a type and
 * body, or a built protobuf message, in a Packet and write it to the current output stream.
 * readLoop turns the input stream into packets and dispatches each to onDataPacketReceived.
 * Connection events from the base client are forwarded to the overridable onConnected,
 * onDisconnected and onConnectFailed hooks.
 */
package com.zaldenor.net;

import com.belbevia.java.BaseTcpClient;
import com.google.protobuf.GeneratedMessageLite;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class TcpClient extends BaseTcpClient {

    public boolean send(Packet packet) {
        OutputStream os = getOutputStream();
        // A missing output stream is reported as a failed send rather than an exception.
        if (os == null) {
            return false;
        }

        return packet.writeTo(os);
    }

    public boolean send(int type, byte[] body) {
        return send(new Packet(type, body));
    }

    public boolean sendType(int type) {
        return send(new Packet(type));
    }

    public boolean send(int type, GeneratedMessageLite<?, ?> builder) {
        return send(type, builder.toByteArray());
    }

    public boolean send(int type, GeneratedMessageLite.Builder<?, ?> builder) {
        return send(type, builder.build());
    }

    public boolean sendHeartbeat() {
        return sendType(3);
    }

    public boolean sendPing() {
        return sendType(32780);
    }

    @Override
    protected void readLoop(InputStream is) {
        // One Packet and one header buffer are reused for every read, so handlers must not keep
        // the Packet object itself after returning.
        Packet packet = new Packet();
        byte[] buff = new byte[4];

        logInfo("Enter: " + getClass());

        while (true) {
            // A false from readFrom ends the loop.
            if (!packet.readFrom(is, buff)) {
                break;
            }

            // The keep-alive is reset on every packet read, before dispatch.
            resetKeepAlive();
            try {
                onDataPacketReceived(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        logInfo("Exit: " + getClass());
    }

    @Override
    protected int checkKeepAlive(int count) {
        // Returns the count unchanged when the heartbeat (type 3) was written, or -1 when the
        // write failed.
        return sendHeartbeat() ? count : -1;
    }

    @Override
    protected boolean notifyConnected(Socket socket) {
        logInfo("onTcpConnected");

        try {
            // Disables Nagle's algorithm so small packets are sent without delay; if that fails,
            // false is returned to the base client.
            socket.setTcpNoDelay(true);
        } catch (SocketException e) {
            e.printStackTrace();
            return false;
        }

        return onConnected(socket);
    }

    @Override
    protected void notifyDisconnected() {
        logInfo("onTcpDisconnected");
        onDisconnected();
    }

    @Override
    protected long notifyConnFailed(int count) {
        logInfo("onTcpConnFailed: " + count);
        return onConnectFailed(count);
    }

    public boolean onConnected(Socket socket) {
        logInfo("onConnected");
        return true;
    }

    public void onDisconnected() {
        logInfo("onDisconnected");
    }

    public long onConnectFailed(int count) {
        logInfo("onConnectFailed: " + count);

        // By default, retries with zero delay through attempt 20 and returns -1 after that.
        return count > 20 ? -1 : 0;
    }

    public void onDataPacketReceived(Packet packet) throws Exception {
        logInfo("onDataPacketReceived: " + packet);
    }

    @Override
    protected int getConnectTimeout() {
        // Ten seconds, in milliseconds.
        return 10 * 1000;
    }
}
