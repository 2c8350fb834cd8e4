/*
 * Fetches the OAuth token response over HTTP on a background thread and parses it into an
 * AccessTokenBean. onPostExecute then hands the bean, or a failure, to the registered listener on
 * the main thread, together with the request code the task was built with.
 */
package com.quavatro.cyvozo.mechanism.thirdparty.weixin.task;

import android.os.AsyncTask;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.listener.JsonRequestListener;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.bean.AccessTokenBean;
import com.quavatro.cyvozo.network.http.HttpClientHolder;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenTask extends AsyncTask<String, Integer, Object> {

	/**
	 * Echoed back to the listener so one listener can tell its tasks apart.
	 */
	private int type;
	private JsonRequestListener listener;

	public AccessTokenTask(int type) {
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
		// A failed or thrown request leaves content null, which onPostExecute reports as onError.
		if(content == null) {
			return null;
		}
		AccessTokenBean tkb = null;
		try {
			final JSONObject json = new JSONObject(content);
			tkb = new AccessTokenBean();
			// optString yields an empty string for a missing key, so a successful response has an
			// empty errcode, which WXAccount uses to tell success from rejection; optLong yields
			// 0.
			tkb.errcode = json.optString("errcode");
			tkb.errmsg = json.optString("errmsg");
			tkb.access_token = json.optString("access_token");
			tkb.expires_in = json.optLong("expires_in");
			tkb.refresh_token = json.optString("refresh_token");
			tkb.openid = json.optString("openid");
			tkb.scope = json.optString("scope");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tkb;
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
