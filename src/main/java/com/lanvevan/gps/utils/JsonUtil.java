/*
 * Reads one top-level value from a JSON string by key.
 */
package com.lanvevan.gps.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Malformed JSON gives "", and a missing key also gives "" through optString.
     */
    public static String getStrByKey(String key,String json) {
        String str = "";
        try {
            JSONObject object = new JSONObject(json);
            str = object.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Malformed JSON gives -1, but a missing or non-numeric key gives 0 from optInt.
     */
    public static int getIntByKey(String key,String json) {
        int result = -1;
        try {
            JSONObject object = new JSONObject(json);
            result = object.optInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
