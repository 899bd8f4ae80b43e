// Stand-in for OkGo 3's cache.CacheMode (com.lzy.net:okgo, not served by any registry).
// The stand-in keeps no response cache, so only the mode the app sets is offered.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
