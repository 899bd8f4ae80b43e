package com.telrodor.sensenow.common.utils;

public class UrlUtil {

    /**
     * The page URL without its query and without the last path part, so that a relative path
     * can be appended after "/". For example "http://host/a/b.html?1" gives "http://host/a".
     */
    public static String getBaseUrl(String url) {
        String base = url;
        int query = base.indexOf('?');
        if (query >= 0) {
            base = base.substring(0, query);
        }
        int start = base.indexOf("://");
        int slash = base.lastIndexOf('/');
        if (slash > (start >= 0 ? start + 2 : -1)) {
            base = base.substring(0, slash);
        }
        return base;
    }
}
