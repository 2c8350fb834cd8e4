package com.quavatro.cyvozo.business.hall.config;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static String optJsonString(String str, String name) {
		// An empty input, invalid JSON or a missing key all give "".
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		String value = "";
		try {
			value = new JSONObject(str).optString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

}
