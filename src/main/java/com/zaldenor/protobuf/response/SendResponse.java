package com.zaldenor.protobuf.response;

import com.zaldenor.protobuf.ImResponse;

/**
 * The server's answer to an event this client sent (packet 0x800F).
 */
public class SendResponse {

    private final ImResponse.EventResponse response;

    public SendResponse(ImResponse.EventResponse response) {
        this.response = response;
    }

    public ImResponse.EventResponse getResponse() {
        return response;
    }
}
