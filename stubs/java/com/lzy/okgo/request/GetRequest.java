/*
 * Stand-in for OkGo 2.x's GetRequest (com.lzy.okgo.request), which the registry does not serve:
 * a GET to the given URL (its parameters are already in the URL).
 */
package com.lzy.okgo.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected void iniMethod(Request.Builder builder) {
        builder.get();
    }
}
