/*
 * Fetches a URL with up to three attempts and passes the body to a callback, then to a subclass
 * parser. Any non-200 status or exception is reported through onFailed instead, and the loop stops
 * after the first 200 response. Set the callback before calling request, since a null callback
 * drops every outcome.
 */
package com.quavatro.meelivevideo.device_adapt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public interface IHttpHelper {
	void setEventCallback(IHttpEventCallback eventCallback);
	
	void request();
	abstract class Stub implements IHttpHelper {
		
		/**
		 * Leaves requestUrl null, so each attempt throws and reports onFailed(-1) until a subclass
		 * sets it.
		 */
		Stub(){
			
		}

		Stub(String requestUrl){
			this.requestUrl = requestUrl;
		}
		
		private IHttpEventCallback mEventCallback;
		protected String requestUrl;
		
		@Override
		public void setEventCallback(IHttpEventCallback eventCallback) {
			mEventCallback = eventCallback;
		}

		@Override
		public void request() {
			URL url = null;
			HttpURLConnection conn = null;
			BufferedReader br = null;
			int res = 0;
			int retryCount = 3;
			// retry up to three times until the server answers with HTTP 200
			while(retryCount-->0 && (res!=HttpURLConnection.HTTP_OK)){
				try {
					url = new URL(Stub.this.requestUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5*1000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						res = conn.getResponseCode();
						// A non-200 status is reported with a null message and the loop retries;
						// after the third failure request returns without any success call.
						if(mEventCallback!=null) mEventCallback.onFailed(res,null);
						continue;
					}
					res = HttpURLConnection.HTTP_OK;
					br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String readLine = null;
					String result = null;
					StringBuilder sb = new StringBuilder();
					// Lines are joined without separators, so line breaks in the body are lost.
					while ((readLine = br.readLine()) != null) {
						sb.append(readLine);
					}
					result = sb.toString();
					if(mEventCallback!=null) mEventCallback.onSuccess(result);
					// If parseResult throws, onFailed(-1) follows the onSuccess call, and because
					// res is already 200 the loop ends without a retry.
					parseResult(result);
				} catch (Exception exception) {
					exception.printStackTrace();
					if(mEventCallback!=null) mEventCallback.onFailed(-1,exception.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		@Override
		public abstract void parseResult(String result);
	}
	
	abstract void parseResult(String result);
}
