/*
 * Stand-in for OkGo 2.x's CacheMode (com.lzy.okgo.cache), which the registry does not serve:
 * only the mode the app sets.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Never cache: every request goes to the server. */
    NO_CACHE
}
