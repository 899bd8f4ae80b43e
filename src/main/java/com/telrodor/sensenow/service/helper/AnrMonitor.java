/*
 * Listens for the "android.intent.action.ANR" broadcast and appends the intent's data string and
 * its toString text to the video log kept by AppPrefs.
 */
package com.telrodor.sensenow.service.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telrodor.sensenow.common.utils.AppPrefs;

public class AnrMonitor {

    private static AnrReceiver receiver;

    public static void register(Context context) {
        // Each call creates and registers a new receiver and overwrites the static reference to
        // the previous one.
        receiver = new AnrReceiver();
        context.registerReceiver(receiver, new IntentFilter("android.intent.action.ANR"));
    }

    private static class AnrReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction().equals("android.intent.action.ANR")) {
                // The log write runs on a new thread so onReceive returns without doing file work
                // itself; any exception from the write is only printed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppPrefs.writeVideoLog(intent.getDataString() + "\n" + intent.toString() + "\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }
}
