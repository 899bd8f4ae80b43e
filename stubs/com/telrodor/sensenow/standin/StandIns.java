// Starts the stand-ins of the app's servers together on loopback, the way the app finds them: the API server (with its
// file server and pages) and the IM server, which logs users in with the API's tokens, delivers the API's system
// messages and whose address the API hands out as config "chat", and the room server of the calls, handed out as
// config "webrtc", which bills calls on the API. Tests and the start command use it.
package com.telrodor.sensenow.standin;

import com.zaldenor.imserver.ImStandInServer;

import java.net.InetAddress;

public class StandIns {
    public final ApiServer api = new ApiServer();
    public final ImStandInServer im = new ImStandInServer(api::userIdForToken);
    public final RoomServer room = new RoomServer(api::endCall);

    public static StandIns start() throws Exception {
        StandIns s = new StandIns();
        s.api.start(0);
        int imPort = s.im.start(0);
        s.api.setImAddress(InetAddress.getLoopbackAddress().getHostAddress(), imPort);
        s.api.setPushSink(s.im::pushSystemMessage);
        s.api.setRoomUrl(s.room.start(0));
        return s;
    }

    /** What the app's base URL setting must hold. */
    public String getBaseUrl() {
        return api.getBaseUrl();
    }

    public void stop() {
        room.stop();
        im.stop();
        api.stop();
    }

    /** Start command: prints the base URL and runs until killed. */
    public static void main(String[] args) throws Exception {
        StandIns s = start();
        System.out.println("API " + s.getBaseUrl() + " IM port " + s.im.getPort());
        Thread.currentThread().join();
    }
}
