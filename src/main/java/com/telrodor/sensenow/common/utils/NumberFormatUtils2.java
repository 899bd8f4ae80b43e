package com.telrodor.sensenow.common.utils;

/**
 * 数字格式化工具类
 */
public class NumberFormatUtils2 {

    /**
     * 以分为单位，格式化为元
     */
    public static String formatCentsAsYuan(long value) {
        return NumberFormatUtils.formatFloat((float) value / 100f);
    }

    public static String formatDecimal(float value) {
        return NumberFormatUtils.formatFloat(value);
    }

    public static String formatCents(long value) {
        return formatRatio(value, 100);
    }

    public static String formatRatio(long value, long div) {
        return NumberFormatUtils.formatFloat((float) value / (float) div);
    }
}
