/*
 * Reads one field of a JSON object string as text; returns an empty string when the input is
 * empty, can't be parsed, or lacks the field.
 */
package com.quavatro.cyvozo.business.hall.config;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static String optJsonString(String json, String name) {
		if (TextUtils.isEmpty(json)) {
			return "";
		}
		String value = "";
		try {
			value = new JSONObject(json).optString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

}
