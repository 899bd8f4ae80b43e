package com.telrodor.sensenow.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper; post(Runnable) runs the task on the main thread.
 */
public class MainThreadHandler extends Handler {

    private static MainThreadHandler instance;

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainThreadHandler getInstance() {
        if (instance == null) {
            instance = new MainThreadHandler();
        }
        return instance;
    }

    public static MainThreadHandler get() {
        return getInstance();
    }

    public static Handler getHandler() {
        return getInstance();
    }
}
