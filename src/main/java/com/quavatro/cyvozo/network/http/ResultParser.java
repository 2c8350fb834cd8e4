/*
 * Rebuilds a NetworkResult from a JSON wrapper holding a time field and a resultJsonStr field.
 * Missing fields fall back to the current time and an empty body. Empty input gives the same
 * fallbacks, and so does unparsable input after its stack trace is printed.
 */
package com.quavatro.cyvozo.network.http;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResultParser {
    public static NetworkResult parse(String originResultString) {
        long time = System.currentTimeMillis();
        String resultJsonStr = "";
        if (!TextUtils.isEmpty(originResultString)) {
            try {
                JSONObject jsonObject = new JSONObject(originResultString);
                // optLong keeps the stored time in place of now, so the result carries the
                // wrapper's timestamp.
                time = jsonObject.optLong("time", System.currentTimeMillis());
                resultJsonStr = jsonObject.optString("resultJsonStr", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new NetworkResult(resultJsonStr, time);
    }

}
