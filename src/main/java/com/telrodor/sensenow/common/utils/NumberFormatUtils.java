/*
 * Formats numbers with at most two decimals and no trailing zeros. The cents and ratio helpers
 * divide first and then pass the float to formatFloat, while divideToFloat rounds a quotient
 * half-up to two places and returns a float.
 */
package com.telrodor.sensenow.common.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字格式化工具类
 */
public class NumberFormatUtils {

    /**
     * 数据格式化 0.##
     */
    public static String formatFloat(float value){
        // "0.##" drops unneeded zeros: 2.5f gives "2.5" and 3.0f gives "3".
        String format = "0.##";
        DecimalFormat decimalFormat = new DecimalFormat(format);
        return decimalFormat.format(value);
    }

    /**
     * 相除后四舍五入保留两位小数
     */
    public static float divideToFloat(int a,int b){
        float result = 0.0f;
        // With b == 0 this float division yields Infinity or NaN, and new BigDecimal then throws
        // NumberFormatException.
        float quotient = (float)a/b;
        BigDecimal bd = new BigDecimal(quotient);
        // Example: a=1, b=8 gives 0.125, which HALF_UP rounds to 0.13.
        bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
        result =  bd.floatValue();
        return result;
    }

    /**
     * 以分为单位，格式化为元
     */
    public static String formatCentsAsYuan(long value) {
        // Example: 1250 cents → 12.5f → "12.5".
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
