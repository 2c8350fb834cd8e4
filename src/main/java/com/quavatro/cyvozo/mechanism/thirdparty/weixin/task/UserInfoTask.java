/*
 * Fetches the user profile response over HTTP on a background thread and parses it into a
 * WxUserInfo, including the privilege list and unionid. On the main thread the profile, or a
 * failure, goes to the registered listener with the request code the task was built with. A null
 * result from a failed request or bad JSON becomes onError.
 */
package com.quavatro.cyvozo.mechanism.thirdparty.weixin.task;

import android.os.AsyncTask;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.listener.JsonRequestListener;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.bean.WxUserInfo;
import com.quavatro.cyvozo.network.http.HttpClientHolder;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoTask extends AsyncTask<String, Integer, Object> {

	/**
	 * Echoed back to the listener so it can tell this task from the token task.
	 */
	private int type;
	private JsonRequestListener listener;

	public UserInfoTask(int type) {
		this.type = type;
	}

	public void setOnRequestJsonListener(JsonRequestListener listener) {
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(String... args) {
		final String url = args[0];
		String content = null;
		try {
			content = httpGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed or thrown request leaves content null, reported later as onError.
		if(content == null) {
			return null;
		}
		WxUserInfo userinfo = null;
		try {
			final JSONObject json = new JSONObject(content);
			userinfo = new WxUserInfo();
			// A response carrying errcode is still parsed into an object and reaches onSuccess;
			// only a null result goes to onError.
			userinfo.errcode = json.optString("errcode");
			userinfo.errmsg = json.optString("errmsg");
			userinfo.openid = json.optString("openid");
			userinfo.nickname = json.optString("nickname");
			userinfo.sex = json.optInt("sex");
			userinfo.province = json.optString("province");
			userinfo.city = json.optString("city");
			userinfo.country = json.optString("country");
			userinfo.headimgurl = json.optString("headimgurl");
			// A missing privilege key leaves the list null rather than empty.
			if(json.has("privilege")) {
				final JSONArray privileges = json.optJSONArray("privilege");
				ArrayList<String> fefs = new ArrayList<String>();
				for(int i = 0; i < privileges.length(); i++) {
					// getString can throw JSONException here, after userinfo was already created.
					fefs.add(privileges.getString(i));
				}
				userinfo.privilege = fefs;
			} else {
				userinfo.privilege = null;
			}
			// optString gives an empty string when unionid is absent, and that empty value is what
			// WXAccount later stores.
			final String unionid = json.optString("unionid");
			userinfo.unionid = unionid;
		} catch (JSONException e) {
			e.printStackTrace();
			// Resetting to null keeps a partly filled object from reaching onSuccess when parsing
			// fails midway, e.g. inside the privilege loop.
			userinfo = null;
		}
		return userinfo;
	}

	@Deprecated
	private static String httpGet(String url) throws Exception {
		final Request request = new Request.Builder().get().url(url)
				.addHeader("Content-Type", "application/x-www-form-urlencoded")
				.addHeader("Connection","close").build();
		// The call runs synchronously, which is why it runs inside doInBackground.
		Response response = HttpClientHolder.getClient().newCall(request).execute();
		return response.body().string();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Runs on the main thread; without a listener the result is dropped.
		if(result == null) {
			if(listener != null) {
				listener.onError(this.type);
			}
		} else {
			if(listener != null) {
				listener.onSuccess(result, this.type);
			}
		}
	}
}
