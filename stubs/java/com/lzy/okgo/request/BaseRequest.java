/*
 * Stand-in for OkGo 2.x's request base (com.lzy.okgo.request), which the registry does not
 * serve: builds an OkHttp request with the common headers and a tag, runs it with OkHttp's
 * enqueue and delivers the reply to a StringCallback on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest {
    protected String mUrl;
    protected Object mTag;

    protected BaseRequest(String url) {
        mUrl = url;
    }

    /**
     * The tag OkGo.cancelTag matches.
     */
    public BaseRequest tag(Object tag) {
        mTag = tag;
        return this;
    }

    /**
     * Sets the method and body of the request.
     */
    protected abstract void iniMethod(Request.Builder builder);

    /**
     * Runs the request in the background. A cancelled request delivers nothing; a failed one goes
     * to callback.onError.
     */
    public void execute(final StringCallback callback) {
        final Call call;
        try {
            Headers.Builder headers = new Headers.Builder();
            for (Map.Entry<String, String> entry : OkGo.getInstance().getCommonHeaders().getHeadersMap().entrySet()) {
                headers.addUnsafeNonAscii(entry.getKey(), entry.getValue());
            }
            Request.Builder builder = new Request.Builder().url(mUrl).headers(headers.build()).tag(mTag);
            iniMethod(builder);
            call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        } catch (IllegalArgumentException e) {
            deliver(callback, null, null, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, call, null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callback, call, response, body, null);
                    } else {
                        deliver(callback, call, response, null, new IOException("HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    deliver(callback, call, response, null, e);
                }
            }
        });
    }

    private void deliver(final StringCallback callback, final Call call, final Response response,
                         final String body, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) {
                    return;
                }
                if (e == null) {
                    callback.onSuccess(body, call, response);
                } else {
                    callback.onError(call, response, e);
                }
            }
        });
    }
}
