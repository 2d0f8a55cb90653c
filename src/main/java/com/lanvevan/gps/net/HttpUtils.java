/*
 * Reads the errorcode and errormsg keys from raw JSON response text, falling back to 0 or to an
 * empty string.
 */
package com.lanvevan.gps.net;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    public static int getResultByJson(String json) {
        int result = 0;

        try {
            JSONObject obj = new JSONObject(json);
            // A missing key and text that fails to parse both yield 0.
            result = obj.optInt("errorcode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getDesByJson(String json) {
        String des = "";

        try {
            JSONObject obj = new JSONObject(json);
            des = obj.optString("errormsg");
        } catch (JSONException e) {
        }

        return des;
    }
}
