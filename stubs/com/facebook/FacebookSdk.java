// Stand-in for the Facebook Android SDK 4.x class com.facebook.FacebookSdk (core): no Facebook service is reached.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    /** Keeps the application context; the stand-in has nothing else to set up. */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
