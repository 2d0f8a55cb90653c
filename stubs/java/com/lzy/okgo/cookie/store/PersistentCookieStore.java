/*
 * Stand-in for OkGo 2.x's PersistentCookieStore (com.lzy.okgo.cookie.store), which the registry
 * does not serve: an OkHttp CookieJar that keeps the server's cookies (the login session among
 * them) in the app's SharedPreferences, so they outlive a restart.
 */
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieJar {
    private static final String PREFS_NAME = "okgo_cookie_store";

    private final SharedPreferences mPreferences;
    /** Key "domain|path|name", as in the preferences, whose values are Set-Cookie strings. */
    private final Map<String, Cookie> mCookies = new LinkedHashMap<>();

    /**
     * Reads the cookies saved before; needs OkGo.init first.
     */
    public PersistentCookieStore() {
        mPreferences = OkGo.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : mPreferences.getAll().entrySet()) {
            String[] parts = entry.getKey().split("\\|", 3);
            if (parts.length < 3 || !(entry.getValue() instanceof String)) {
                continue;
            }
            HttpUrl url = new HttpUrl.Builder().scheme("http").host(parts[0]).encodedPath(parts[1]).build();
            Cookie cookie = Cookie.parse(url, (String) entry.getValue());
            if (cookie != null) {
                mCookies.put(entry.getKey(), cookie);
            }
        }
    }

    /**
     * A cookie replaces the one of the same name, domain and path; an expired one removes it.
     */
    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (Cookie cookie : cookies) {
            String key = cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                mCookies.remove(key);
                editor.remove(key);
            } else {
                mCookies.put(key, cookie);
                editor.putString(key, cookie.toString());
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = mPreferences.edit();
        Iterator<Map.Entry<String, Cookie>> iterator = mCookies.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Cookie> entry = iterator.next();
            if (entry.getValue().expiresAt() < System.currentTimeMillis()) {
                iterator.remove();
                editor.remove(entry.getKey());
            } else if (entry.getValue().matches(url)) {
                result.add(entry.getValue());
            }
        }
        editor.apply();
        return result;
    }
}
