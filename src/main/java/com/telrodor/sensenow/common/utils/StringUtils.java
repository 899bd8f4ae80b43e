package com.telrodor.sensenow.common.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Text that is empty or only white space is not worth saving.
     */
    public static boolean isInvalidText(String str) {
        return isBlank(str);
    }

    /**
     * Display length for the length limits: an ASCII character counts 1, any other character
     * (Chinese, emoji, ...) counts 2. For example "ab中" gives 4.
     */
    public static int getTextLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); ) {
            int codePoint = str.codePointAt(i);
            length += codePoint < 0x80 ? 1 : 2;
            i += Character.charCount(codePoint);
        }
        return length;
    }

    public static int getCharLength(String str) {
        return getTextLength(str);
    }

    public static int getLength(String str) {
        return getTextLength(str);
    }

    public static int calculateLength(String str) {
        return getTextLength(str);
    }

    /**
     * The longest start of str whose getTextLength is at most maxLength; a character is never
     * cut in half.
     */
    public static String truncate(String str, int maxLength) {
        if (str == null) {
            return null;
        }
        int length = 0;
        int end = 0;
        while (end < str.length()) {
            int codePoint = str.codePointAt(end);
            length += codePoint < 0x80 ? 1 : 2;
            if (length > maxLength) {
                break;
            }
            end += Character.charCount(codePoint);
        }
        return str.substring(0, end);
    }

    /**
     * True when the text has at least one character and every character is an emoji or a part
     * of one (joiner, variation selector, keycap).
     */
    public static boolean isAllEmoji(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); ) {
            int codePoint = str.codePointAt(i);
            if (!isEmojiPart(codePoint)) {
                return false;
            }
            i += Character.charCount(codePoint);
        }
        return true;
    }

    private static boolean isEmojiPart(int codePoint) {
        return codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3
                || (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || Character.getType(codePoint) == Character.OTHER_SYMBOL;
    }
}
