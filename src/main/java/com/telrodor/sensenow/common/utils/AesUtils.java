/*
 * Encrypts UTF-8 strings with AES under the key held in aesKey, then turns the cipher bytes into
 * chars with BytesCodec.encode. encryptString fetches the key through getAesKey, which first
 * triggers a reload from app preferences while the key is still empty.
 */
package com.telrodor.sensenow.common.utils;

import android.text.TextUtils;

import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.common.utils.BytesCodec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    public static String aesKey = "";

    /**
     * AES加密
     */
    public static char[] encrypt(byte[] content, byte[] password) throws Exception {
        // The key bytes must be 16, 24 or 32 long, or cipher.init throws before any data is
        // encrypted.
        SecretKeySpec key = new SecretKeySpec(password, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        byte[] byteRresult = null;
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byteRresult = cipher.doFinal(content);
        return BytesCodec.encode(byteRresult);
    }

    /**
     * 加密
     */
    public static char[] encryptString(String source) throws Exception {
        char[] result = null;
        result = encrypt(source.getBytes("UTF-8"), getAesKey().getBytes("UTF-8"));
        return result;
    }

    public static String getAesKey() {
        if (TextUtils.isEmpty(aesKey)) {
            // 密钥未加载时重新加载
            LogUtils.Logger2.debug("JWAESSecurityUtils", "JWHttpHelper");
            AppPrefs.loadBaseUrl(JWApplication.getAppContext());
        }

        return aesKey;
    }
}
