package com.zaldenor.protobuf.message;

import com.zaldenor.protobuf.ImRequest;

/**
 * A chat message as the IM listener hands it to the app: the body is the message's JSON content.
 */
public class ImPacket {

    private final ImRequest.Message message;

    public ImPacket(ImRequest.Message message) {
        this.message = message;
    }

    public byte[] getBody() {
        return message.getContentBytes().toByteArray();
    }

    @Override
    public String toString() {
        return "serial:" + message.getSerial() + ", msgId:" + message.getMsgId() + ", target:" + message.getTarget()
                + ", content:" + message.getContent();
    }
}
