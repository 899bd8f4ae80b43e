package com.telrodor.sensenow.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {

    /**
     * Base64 of the UTF-8 bytes, on one line.
     */
    public static String encode(String str) {
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
