// Stand-in for OkGo 3.x's com.lzy.okgo.cache.CacheMode: the one mode the app sets (no cache).
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
