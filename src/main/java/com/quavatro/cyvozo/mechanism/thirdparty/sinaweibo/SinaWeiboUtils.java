package com.quavatro.cyvozo.mechanism.thirdparty.sinaweibo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for Weibo's answers.
 */
public final class SinaWeiboUtils {
    private SinaWeiboUtils() {
    }

    /**
     * The readable form of a Weibo error text: its "error" field and code when it is the open API's
     * JSON error, else the text itself.
     */
    public static String encodeMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(message);
            if (object.has("error")) {
                return object.optString("error") + " (" + object.optString("error_code") + ")";
            }
        } catch (JSONException ignored) {
            // not JSON: shown as it is
        }
        return message;
    }
}
