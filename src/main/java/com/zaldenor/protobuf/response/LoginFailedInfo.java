package com.zaldenor.protobuf.response;

import com.zaldenor.protobuf.ImResponse;

/**
 * A refused IM login: the server's login response, or none when the refusal came as a login event.
 */
public class LoginFailedInfo {

    private final ImResponse.LoginResponse response;

    public LoginFailedInfo(ImResponse.LoginResponse response) {
        this.response = response;
    }

    public String getErrorMessage() {
        return response == null ? "login refused" : "login refused, code " + response.getCode();
    }
}
