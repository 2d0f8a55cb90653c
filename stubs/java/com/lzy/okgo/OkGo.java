/*
 * Stand-in for OkGo 2.x (com.lzy.okgo), which the registry does not serve: the entry point the
 * app uses to start GET and POST requests, with common headers, a cookie store and cancel by tag,
 * handing the work on to OkHttp 3.
 */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo mInstance;
    private static Application mContext;

    private OkHttpClient mOkHttpClient = new OkHttpClient();
    private CacheMode mCacheMode = CacheMode.NO_CACHE;
    private HttpHeaders mCommonHeaders = new HttpHeaders();

    private OkGo() {
    }

    /**
     * Keeps the application, which the cookie store reads its saved cookies from.
     */
    public static void init(Application app) {
        mContext = app;
    }

    public static Context getContext() {
        return mContext;
    }

    public static synchronized OkGo getInstance() {
        if (mInstance == null) {
            mInstance = new OkGo();
        }
        return mInstance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * NO_CACHE is the only mode: every request goes to the server.
     */
    public OkGo setCacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode;
        return this;
    }

    /**
     * The headers are sent with every request started afterwards; a later value replaces an
     * earlier one of the same name.
     */
    public OkGo addCommonHeaders(HttpHeaders headers) {
        mCommonHeaders.getHeadersMap().putAll(headers.getHeadersMap());
        return this;
    }

    public OkGo setCookieStore(PersistentCookieStore cookieStore) {
        // newBuilder shares the dispatcher, so cancelTag still sees calls of the old client.
        mOkHttpClient = mOkHttpClient.newBuilder().cookieJar(cookieStore).build();
        return this;
    }

    /**
     * Cancels the queued and running calls whose tag equals tag; they deliver nothing.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public HttpHeaders getCommonHeaders() {
        return mCommonHeaders;
    }
}
