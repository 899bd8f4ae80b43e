package com.zaldenor.protobuf.response;

import com.zaldenor.protobuf.ImResponse;

/**
 * The acknowledgement of a sent chat message, as the IM listener hands it to the app.
 */
public class ResponseMessage {

    private final ImResponse.MessageResponse response;

    public ResponseMessage(ImResponse.MessageResponse response) {
        this.response = response;
    }

    public String getErrorInfo() {
        return response.getCode() == 0 ? "" : "code " + response.getCode();
    }

    @Override
    public String toString() {
        return "serial:" + response.getSerial() + ", code:" + response.getCode();
    }
}
