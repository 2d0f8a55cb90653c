/*
 * Response handler whose params argument tells one handler which request answered.
 */
package com.lanvevan.gps.net;

import okhttp3.Call;
import okhttp3.Response;

public interface OnStringCallback {
    void onResponse(String s, Call call, Response response, HttpPackageParams params);
}
