// Stand-in for the Facebook Android SDK 4.x class com.facebook.login.LoginManager. No Facebook login screen exists
// here: a log-in reports onCancel to the registered callback, unless setTestAccessToken (called by a test or the
// start command) has given the stand-in an account; then it reports onSuccess with that token. The answer comes
// later on the main looper, as the SDK's would.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile AccessToken testAccessToken;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The account a log-in completes with; null (the default) makes every log-in report onCancel. */
    public static void setTestAccessToken(AccessToken accessToken) {
        testAccessToken = accessToken;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final AccessToken token = testAccessToken;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> target = callback;
                if (target == null) {
                    return;
                }
                if (token != null) {
                    target.onSuccess(new LoginResult(token));
                } else {
                    target.onCancel();
                }
            }
        });
    }

    /** The stand-in keeps no session between log-ins, so there is nothing to end. */
    public void logOut() {
    }
}
