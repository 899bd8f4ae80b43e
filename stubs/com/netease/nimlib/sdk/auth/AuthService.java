// Stand-in for the NetEase NIM SDK interface com.netease.nimlib.sdk.auth.AuthService.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
