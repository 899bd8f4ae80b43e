// Stand-in for the NetEase AVChat (NIM SDK) class com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo: the room
// that createRoom made.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatChannelInfo {
    private final String channelName;

    public AVChatChannelInfo(String channelName) {
        this.channelName = channelName;
    }
}
