/*
 * Reads one string field from a JSON text and returns an empty string for empty input, unparsable
 * JSON or a missing key.
 */
package com.quavatro.cyvozo.business.shortvideo.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static String getJsonString(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        String result = "";
        try {
            JSONObject jsonObj = new JSONObject(json);
            result = jsonObj.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
