package com.telrodor.sensenow.common.utils;

/**
 * The same logger as LogUtils under the names the base activities use.
 */
public class AppLogger {

    public static final LogUtils.Logger logger = LogUtils.logger;
    public static final LogUtils.Logger INSTANCE = LogUtils.logger;
}
