/*
 * Sends HTTP requests through OkGo and hands successful response text to the caller, which must
 * implement OnStringCallback. loadData issues a GET tagged so that cancleByTag can cancel it, and
 * logs the body in chunks. On the session error code it opens LoginActivity from
 * GpsApplication.mTopContext instead of calling back. sendPostPhotoRequest uploads one existing
 * file as the portrait field and forwards the response without that session check.
 */
package com.lanvevan.gps.net;

import android.content.Intent;

import com.lanvevan.gps.common.Constants;
import com.lanvevan.gps.common.GpsApplication;
import com.lanvevan.gps.ui.Login.LoginActivity;
import com.lanvevan.gps.utils.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Each request answers the ctx that started it, even while a later request is in flight.
 */
public class OkgoUtil {

    public void loadData(Object ctx, HttpPackageParams params) {
        // Uses ctx as the tag too, so cancleByTag(ctx) cancels requests started this way.
        loadData(ctx, ctx, params);
    }

    public void loadData(Object ctx, Object tag, final HttpPackageParams params) {
        // The cast throws ClassCastException if ctx does not implement OnStringCallback; a null
        // ctx casts to null and is skipped later.
        final OnStringCallback onStringCallback = (OnStringCallback) ctx;

        GetRequest request = OkGo.get(params.getUrlFull());
        request.tag(tag);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Responses from the urlGoogleAddress endpoint are not logged.
                if (!params.getUrl().equals(Constants.Urls.urlGoogleAddress)) {
                    // Log the response in chunks of 3000 characters
                    int count = s.length() / 3000;

                    // For a 7000-character body, count is 2, so chunks 0 and 1 cover 0–3000 and
                    // 3000–6000 and the tail line logs 6000–7000. A body under 3000 characters is
                    // logged whole as chunk 0.
                    for (int i = 0; i < count; i++) {
                        int start = i * 3000;
                        LogUtil.e("接口:" + params.getUrl() + "返回结果package\n" + (i) + ":" + s.substring(start, start + 3000));
                    }
                    int start = count * 3000;
                    LogUtil.e("接口:" + params.getUrl() + "返回结果\n" + (count) + ":" + s.substring(start));
                }
                // 10002: session is no longer valid, go back to the login screen
                if (HttpUtils.getResultByJson(s) == Constants.NetCode.SessionidError) {
                    // With no top context the session error is dropped, and the caller's callback
                    // is never run.
                    if (GpsApplication.mTopContext != null) {
                        Intent intent = new Intent(GpsApplication.mTopContext, LoginActivity.class);
                        intent.putExtra("SessionidError", true);
                        GpsApplication.mTopContext.startActivity(intent);
                    }
                } else if (onStringCallback != null) {
                    onStringCallback.onResponse(s, call, response, params);
                }
            }
        });
    }

    public void cancleByTag(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    public void sendPostPhotoRequest(Object ctx, File file, final HttpPackageParams params) {
        // A missing file returns without sending anything or calling back.
        if (!file.exists()) {
            return;
        }

        final OnStringCallback onStringCallback = (OnStringCallback) ctx;

        List<File> files = new ArrayList<>();
        files.add(file);

        PostRequest request = OkGo.post(params.getUrlFull());
        request.addFileParams("portrait", files);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (onStringCallback != null) {
                    onStringCallback.onResponse(s, call, response, params);
                }
            }
        });
    }
}
