// Stand-in for the Twitter Kit 3.x class com.twitter.sdk.android.core.identity.TwitterAuthClient. No Twitter
// authorisation screen exists here: authorize reports failure ("canceled") to its callback, unless setTestSession
// (called by a test or the start command) has given the stand-in a session; then it reports success with it. The
// answer comes later on the main looper, as the SDK's would.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Logger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static volatile TwitterSession testSession;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    /** The session an authorisation completes with; null (the default) makes every authorisation fail as canceled. */
    public static void setTestSession(TwitterSession session) {
        testSession = session;
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterSession session = testSession;
        cancelAuthorize();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                Logger logger = Twitter.getLogger();
                if (logger != null) {
                    logger.d("Twitter", session != null ? "authorize: success" : "authorize: canceled");
                }
                if (session != null) {
                    callback.success(new Result<TwitterSession>(session));
                } else {
                    callback.failure(new TwitterException("Authorize failed: the request was canceled"));
                }
            }
        };
        mainHandler.post(pending);
    }

    /** Drops an authorisation whose answer has not been delivered yet. */
    public void cancelAuthorize() {
        if (pending != null) {
            mainHandler.removeCallbacks(pending);
            pending = null;
        }
    }

    /** The stand-in opens no authorisation screen, so no activity result belongs to it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
