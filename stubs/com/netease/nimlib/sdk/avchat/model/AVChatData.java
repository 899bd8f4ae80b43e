// Stand-in for the NetEase AVChat (NIM SDK) class com.netease.nimlib.sdk.avchat.model.AVChatData: the joined call.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {
    private final String account;
    private final long chatId;

    public AVChatData(String account, long chatId) {
        this.account = account;
        this.chatId = chatId;
    }

    public String getAccount() {
        return account;
    }

    public long getChatId() {
        return chatId;
    }
}
