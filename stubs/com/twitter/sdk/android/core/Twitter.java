// Stand-in for the Twitter Kit 3.x class com.twitter.sdk.android.core.Twitter: keeps the configuration it is given;
// no Twitter service is reached.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static volatile TwitterConfig config;

    public static void initialize(Context context) {
        initialize(new TwitterConfig.Builder(context).build());
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    /** The logger of the last configuration, if it was given one and asked for debug output. */
    public static Logger getLogger() {
        TwitterConfig current = config;
        return current != null && current.debug ? current.logger : null;
    }
}
