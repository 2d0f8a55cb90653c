package com.lanvevan.gps.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One request: the method URL (which also routes the reply in onResponse) and its parameters.
 */
public class HttpPackageParams {

    private String url;
    private HashMap<String, String> params;

    public HttpPackageParams(String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * The URL already carries a query string ("...?method=login"), so each parameter is appended
     * as "&key=value" with the value URL-encoded in UTF-8.
     */
    public String getUrlFull() {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append("&").append(entry.getKey()).append("=").append(encode(entry.getValue()));
            }
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
