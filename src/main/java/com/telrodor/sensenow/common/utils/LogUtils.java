/*
 * Routes log calls to Android logcat. Each Logger method writes at one Log priority, and the short
 * and alias names forward to the long ones, so verbose, v and trace all end at verbose level.
 * Logger2 reaches the same shared instance through a static field and a static debug method.
 */
package com.telrodor.sensenow.common.utils;

import android.util.Log;

/**
 * 日志工具类: logger and INSTANCE are one logger that writes to logcat.
 */
public class LogUtils {

    public static final Logger logger = new Logger();
    public static final Logger INSTANCE = logger;

    public static class Logger {

        public void verbose(String tag, String msg) {
            // String.valueOf makes a null message print as the text "null".
            Log.v(tag, String.valueOf(msg));
        }

        public void v(String tag, String msg) {
            verbose(tag, msg);
        }

        public void trace(String tag, String msg) {
            verbose(tag, msg);
        }

        public void debug(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public void d(String tag, String msg) {
            debug(tag, msg);
        }

        public void info(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        public void i(String tag, String msg) {
            info(tag, msg);
        }

        /**
         * log writes at info priority, the same as info and i, not at debug.
         */
        public void log(String tag, String msg) {
            info(tag, msg);
        }

        public void warn(String tag, String msg) {
            Log.w(tag, String.valueOf(msg));
        }

        public void error(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static class Logger2 {

        /**
         * Logger2 adds no state: its field and its static debug both use the one shared logger.
         */
        public static final Logger log = logger;

        public static void debug(String tag, String msg) {
            logger.debug(tag, msg);
        }
    }
}
