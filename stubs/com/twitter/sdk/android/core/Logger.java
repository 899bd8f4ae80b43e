// Stand-in for the Twitter Kit 3.x interface com.twitter.sdk.android.core.Logger.
package com.twitter.sdk.android.core;

public interface Logger {
    void d(String tag, String text);
}
