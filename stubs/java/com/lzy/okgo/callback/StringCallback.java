/*
 * Stand-in for OkGo 2.x's StringCallback (com.lzy.okgo.callback), which the registry does not
 * serve: receives a request's reply body as text on the main thread.
 */
package com.lzy.okgo.callback;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /**
     * Called on the main thread with the body of a successful (2xx) reply.
     */
    public abstract void onSuccess(String s, Call call, Response response);

    /**
     * Called on the main thread when the request fails (no connection, a non-2xx reply, an
     * unreadable body). Cancelled requests call neither method. response is null when none came.
     */
    public void onError(Call call, Response response, Exception e) {
        Log.w("OkGo", "request failed: " + (call == null ? "" : call.request().url()), e);
    }
}
