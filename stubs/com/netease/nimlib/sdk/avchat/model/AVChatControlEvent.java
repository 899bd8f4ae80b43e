// Stand-in for the NetEase AVChat (NIM SDK) class com.netease.nimlib.sdk.avchat.model.AVChatControlEvent: a control
// command (audio or video on or off) that a room member sent.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent {
    private final String account;
    private final byte controlCommand;

    public AVChatControlEvent(String account, byte controlCommand) {
        this.account = account;
        this.controlCommand = controlCommand;
    }

    public String getAccount() {
        return account;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
