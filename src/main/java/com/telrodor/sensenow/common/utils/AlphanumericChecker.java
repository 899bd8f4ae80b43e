package com.telrodor.sensenow.common.utils;

import java.util.regex.Pattern;

public class AlphanumericChecker {

    /**
     * 判断字符串是否为 6-16 位的字母和数字组合
     * @param input 输入的字符串
     * @return 如果符合条件，返回 true，否则返回 false
     */
    public static boolean isValid(String input) {
        // Whole string must be 6-16 ASCII letters or digits. Null input throws.
        return Pattern.matches("^[a-zA-Z0-9]{6,16}$", input);
    }

}
