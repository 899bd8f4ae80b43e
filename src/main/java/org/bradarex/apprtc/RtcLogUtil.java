/*
 * Logs each message to logcat under one tag and, when enabled, also to a rolling log4j file.
 * setLogDir must run before the first Instance() call, because the private constructor reads
 * logDir and logEnable once to build the file path and root level. A later setLogDir changes only
 * the per-message logEnable check, not the file setup.
 */
package org.bradarex.apprtc;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import android.util.Log;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 日志工具类
 */
public class RtcLogUtil {

    private static final String TAG = "AVCHAT";
    private Logger logger;
    private static RtcLogUtil instance;
    /**
     * Read only by the constructor, so it has to be set before the singleton is built.
     */
    private static String logDir;
    /**
     * Used twice: at construction to pick the root level, and on each log call.
     */
    private static boolean logEnable;

    /**
     * 设置日志目录
     * @param sdkLogDir sdk日志目录
     */
    public static void setLogDir(String sdkLogDir, boolean sdkLogEnable) {
        logDir = sdkLogDir;
        logEnable = sdkLogEnable;
    }

    /**
     * Builds the instance on the first call; later calls return that same object regardless of
     * later setLogDir calls.
     */
    public static RtcLogUtil Instance() {
        if (instance == null) {
            instance = new RtcLogUtil();
        }
        return instance;
    }

    private RtcLogUtil() {
        File logDirFile = new File(logDir);
        if (!logDirFile.exists() || !logDirFile.isDirectory()) {
            logDirFile.mkdirs();
        }

        LogConfigurator logConfig = new LogConfigurator();

        // With 5 MB per file and 4 backups, the file log stays near 25 MB in total.
        logConfig.setMaxBackupSize(4);
        //日志文件的路径
        logConfig.setFileName(logDir + File.separator + "rtc.log");

        // With OFF the logger still exists, but log4j drops every event.
        if (logEnable) {
            logConfig.setRootLevel(Level.DEBUG);
        } else {
            logConfig.setRootLevel(Level.OFF);
        }

        // Each line holds the date, the level padded to 5 characters, then the message.
        logConfig.setFilePattern("%d %-5p %m%n");
        //文件大小
        logConfig.setMaxFileSize(1024L * 1024 * 5);
        /**
         * 具体输出位置和输出格式请参考de.mindpipe.android.logging.log4j.LogConfigurator
         */
        logConfig.setImmediateFlush(true);
        logConfig.configure();
        logger = Logger.getLogger(TAG);
    }

    public void d(String msg) {
        d(msg, true);
    }

    /**
     * 记录debug日志
     *
     * @param msg
     * @param ifRemote 是否同时写入 log4j 日志
     */
    public void d(String msg, boolean ifRemote) {
        // Logcat receives every message; the file only when logEnable and ifRemote are both true.
        Log.d(TAG, msg);
        if (logEnable && ifRemote) {
            if (logger != null)
                logger.debug(msg);
        }

    }

    /**
     * Unlike d, the e, w and i methods have no switch to skip the file log.
     */
    public void e(String msg) {
        Log.e(TAG, msg);
        if (logEnable) {
            if (logger != null)
                logger.error(msg);
        }
    }

    public void w(String msg) {
        Log.w(TAG, msg);
        if (logEnable) {
            if (logger != null)
                logger.warn(msg);
        }
    }

    public void i(String msg) {
        Log.i(TAG, msg);
        if (logEnable) {
            if (logger != null)
                logger.info(msg);
        }
    }

}
