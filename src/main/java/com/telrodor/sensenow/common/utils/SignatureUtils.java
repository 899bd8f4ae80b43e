/*
 * Builds a request signature as the SHA-1 hex digest of a canonical string. The string is the
 * Base64 of "clientId-channelId", then a colon, then the parameters as key=value pairs sorted by
 * key and joined with colons.
 */
package com.telrodor.sensenow.common.utils;

import com.telrodor.sensenow.api.HttpHelper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SignatureUtils {
    public static String buildSignature(HashMap params) {
        StringBuffer stringBuffer = new StringBuffer();
        String id = HttpHelper.clientId +"-"+HttpHelper.channelId;
        stringBuffer.append(Base64Utils.encode(id)+":");
        String value = "";
        // Sorting the keys makes the signature independent of HashMap order. For example, {b=2,
        // a=1} becomes "<id>:a=1:b=2". The keys must be mutually comparable, and a null value is
        // written as "null".
        List<String> listKeys = new ArrayList<>(params.keySet());
        Collections.sort(listKeys);
        for(int i=0;i<listKeys.size();i++){
            value = String.valueOf(params.get(listKeys.get(i)));
            String item = i>0?":":"";
            stringBuffer.append(item+listKeys.get(i) + "=" + value);
        }
        LogUtils.logger.log("--","stringBuffer:"+stringBuffer.toString());
        String sha = sha1Hex(stringBuffer.toString());
        LogUtils.logger.log("--","sha:"+sha);
        return sha;
    }

    /**
     * 计算字符串的 sha-1 摘要
     * @param str - 明文
     * @return 十六进制摘要
     */
    public static String sha1Hex(String str) {
        try {
            StringBuffer buf = new StringBuffer();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits, and substring(1) keeps the last two, so
                // 0x0a becomes "10a", then "0a". The result is 40 lowercase hex characters.
                buf.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            return buf.toString();
        } catch (Exception ex) {
            System.err.println(ex);
            // Any failure, such as a missing algorithm, yields "" instead of throwing.
            return "";
        }
    }


}
