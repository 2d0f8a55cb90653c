/*
 * Stand-in for OkGo 2.x's HttpHeaders (com.lzy.okgo.model), which the registry does not serve:
 * named header values handed to OkGo.addCommonHeaders.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    private final Map<String, String> mHeadersMap = new LinkedHashMap<>();

    /**
     * A value put again under the same name replaces the earlier one.
     */
    public void put(String key, String value) {
        mHeadersMap.put(key, value);
    }

    public Map<String, String> getHeadersMap() {
        return mHeadersMap;
    }
}
