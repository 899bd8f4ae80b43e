package com.telrodor.sensenow.common.utils;

public class CommonUtil {

    /**
     * The project's StringUtils under the name CommonUtil.StringUtils.
     */
    public static class StringUtils extends com.telrodor.sensenow.common.utils.StringUtils {
    }
}
