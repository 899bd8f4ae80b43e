package com.zaldenor.protobuf.notify;

import com.zaldenor.protobuf.ImNotify;

/**
 * Why the IM server ended this login (packet 0xA002), as the IM listener hands it to the app.
 */
public class KickInfo {

    private final ImNotify.KickOffline kick;

    public KickInfo(ImNotify.KickOffline kick) {
        this.kick = kick;
    }

    public String getDevice() {
        return kick.getDevice();
    }

    public int getReason() {
        return kick.getReason();
    }
}
