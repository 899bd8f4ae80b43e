// Stand-in for the NetEase NIM SDK enum com.netease.nimlib.sdk.StatusCode (the online states the stand-in reports).
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINING,
    LOGINED,
    PWD_ERROR;

    /** States after which the SDK does not log in again by itself. */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
