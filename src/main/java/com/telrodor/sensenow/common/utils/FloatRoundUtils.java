/*
 * Rounds floats half-up to two or four decimals. Going through Float.toString rounds the printed
 * form, so 2.675f becomes 2.68 rather than the 2.67 its binary value would give; the result is a
 * float again.
 */
package com.telrodor.sensenow.common.utils;

import java.math.BigDecimal;

public class FloatRoundUtils {
    public static float roundToTwoDecimals(float value) {
        BigDecimal b1 = new BigDecimal(Float.toString(value));
        return b1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static float roundToFourDecimals(float value) {
        BigDecimal b1 = new BigDecimal(Float.toString(value));
        return b1.setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
