/*
 * Converts long arrays to and from their bracketed text form, such as "[1, 2]".
 */
package com.zaldenor.sqlite.utils.settings;

import android.text.TextUtils;

import java.util.Arrays;

public class LongArrayUtils {

    public static String format(long[] longs) {
        // Null and empty arrays both format as "[]", which parse turns back into an empty array.
        if (longs == null || longs.length==0) {
            return "[]";
        }
        return Arrays.toString(longs);
    }

    public static long[] parse(String longs) {
        if (TextUtils.isEmpty(longs) || "[]".equals(longs) ) {
            return new long[0];
        }
        String temp = longs;
        // All brackets and spaces are removed before splitting on commas, so "[4, 9]" parses to
        // {4, 9}; a non-numeric piece makes Long.parseLong throw.
        if (temp.contains("[")) {
            temp = temp.replace("[", "");
        }
        if (temp.contains("]")) {
            temp = temp.replace("]", "");
        }
        if (temp.contains(" ")) {
            temp = temp.replace(" ", "");
        }

        String[] pieces = temp.split(",");

        if (pieces.length == 0) {
            return new long[0];
        } else {
            long[] values = new long[pieces.length];
            for (int i = 0; i < pieces.length; i++) {
                values[i] = Long.parseLong(pieces[i]);
            }
            return values;
        }
    }
}
