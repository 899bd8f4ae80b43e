// Stand-in for the NetEase NIM SDK interface com.netease.nimlib.sdk.InvocationFuture: the pending answer of a
// service call, delivered to the callback set on it.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
