package com.zaldenor.protobuf.message;

import com.zaldenor.protobuf.ImRequest;

/**
 * An event the IM server sent (packet 0x6005), as the IM listener hands it to the app.
 */
public class ImEvent {

    private final ImRequest.Event event;

    public ImEvent(ImRequest.Event event) {
        this.event = event;
    }

    public ImRequest.Event getEvent() {
        return event;
    }
}
