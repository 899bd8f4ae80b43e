// Stand-in for the NetEase NIM SDK class com.netease.nimlib.sdk.NIMClient. No NIM server is reached: a login with
// an account and a token succeeds (one missing either fails with 302, wrong account or password), and the online
// status goes LOGINING, then LOGINED (or PWD_ERROR). Every answer comes later on the main looper, as the SDK's
// would.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NIMClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();

    private static volatile SDKOptions options;
    private static volatile String currentAccount;

    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        options = sdkOptions != null ? sdkOptions : new SDKOptions();
        if (info != null) {
            Auth.INSTANCE.login(info);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class || clazz == AuthServiceObserver.class) {
            return (T) Auth.INSTANCE;
        }
        throw new IllegalArgumentException("no such service in the stand-in: " + clazz.getName());
    }

    /** The account logged in now, or null; the stand-in AVChat engine joins rooms under it. */
    public static String getCurrentAccount() {
        return currentAccount;
    }

    private static void reportStatus(final StatusCode status) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<StatusCode> observer : statusObservers) {
                    observer.onEvent(status);
                }
            }
        });
    }

    private static final class Auth implements AuthService, AuthServiceObserver {
        static final Auth INSTANCE = new Auth();

        @Override
        public InvocationFuture<LoginInfo> login(final LoginInfo info) {
            final boolean valid = info != null && !TextUtils.isEmpty(info.getAccount())
                    && !TextUtils.isEmpty(info.getToken());
            reportStatus(StatusCode.LOGINING);
            if (valid) {
                currentAccount = info.getAccount();
            }
            reportStatus(valid ? StatusCode.LOGINED : StatusCode.PWD_ERROR);
            return new InvocationFuture<LoginInfo>() {
                @Override
                public void setCallback(final RequestCallback<LoginInfo> callback) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (valid) {
                                callback.onSuccess(info);
                            } else {
                                callback.onFailed(302);
                            }
                        }
                    });
                }
            };
        }

        @Override
        public void logout() {
            currentAccount = null;
            reportStatus(StatusCode.UNLOGIN);
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            if (register) {
                statusObservers.add(observer);
            } else {
                statusObservers.remove(observer);
            }
        }
    }
}
