// Stand-in for OkGo 3's model.HttpHeaders (com.lzy.net:okgo, not served by any registry).
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Set;

public class HttpHeaders {

    private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public synchronized void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public synchronized void put(HttpHeaders headers) {
        if (headers != null) {
            synchronized (headers) {
                headersMap.putAll(headers.headersMap);
            }
        }
    }

    public synchronized String get(String key) {
        return headersMap.get(key);
    }

    public synchronized Set<String> names() {
        return new LinkedHashMap<>(headersMap).keySet();
    }

    @Override
    public synchronized String toString() {
        return "HttpHeaders{" + headersMap + "}";
    }
}
