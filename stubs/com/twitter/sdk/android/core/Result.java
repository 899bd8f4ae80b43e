// Stand-in for the Twitter Kit 3.x class com.twitter.sdk.android.core.Result.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
