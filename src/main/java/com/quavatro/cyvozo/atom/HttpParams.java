/*
 * Wraps a JSONObject of request parameters and renders it either as JSON text or as a URL query
 * string. The put overloads add entries and return this for chaining. They ignore a null key or a
 * null object value, and they discard any JSONException. All entries live in an inner JSONObject
 * subclass that writes itself as JSON text, which is how the whole object stays Serializable.
 */
package com.quavatro.cyvozo.atom;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数封装。
 * 功能有 （1）生成URL参数字符串 （2）生成Json字符串
 */
public class HttpParams implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 371097199844879666L;

	/**
	 * Package-visible, and also returned by getJsonObj and toJson, so changes made through those
	 * references show up in later renderings.
	 */
	JSONObject jobj;

	public HttpParams() {
		super();
		this.jobj = new InKeJSONObject();
	}

	public JSONObject getJsonObj() {
		return jobj;
	}

	public HttpParams put(String key, String value) {

		// A null value skips the put entirely, so an existing entry under the same key is left as
		// it was.
		if (key == null || value == null)
			return this;
		try {
			jobj.put(key, value);
		} catch (JSONException e) {
		}
		return this;
	}
	
	public HttpParams put(String key, JSONArray value) {

		if (key == null || value == null)
			return this;
		try {
			jobj.put(key, value);
		} catch (JSONException e) {
		}
		return this;
	}
	
	public HttpParams put(String key, JSONObject value) {

		if (key == null || value == null)
			return this;
		try {
			jobj.put(key, value);
		} catch (JSONException e) {
		}
		return this;
	}

	public HttpParams put(String key, int value) {

		if (key == null)
			return this;
		try {
			jobj.put(key, value);
		} catch (JSONException e) {
		}
		return this;
	}

	public HttpParams put(String key, boolean value) {

		if (key == null)
			return this;
		try {
			jobj.put(key, value);
		} catch (JSONException e) {
		}
		return this;
	}

	public HttpParams put(String key, long value) {

		if (key == null)
			return this;
		try {
			jobj.put(key, value);
		} catch (JSONException e) {
		}
		return this;
	}

	/**
	 * JSONObject rejects NaN and infinite doubles with a JSONException, which is swallowed here,
	 * so such a value is not stored and no error is raised.
	 */
	public HttpParams put(String key, double value) {

		if (key == null)
			return this;
		try {
			jobj.put(key, value);
		} catch (JSONException e) {
		}
		return this;
	}

	/**
	 * Returns null for a missing key instead of throwing.
	 */
	public Object get(String name) {
		try {
			return jobj.get(name);
		} catch (JSONException e) {
			return null;
		}
	}

	public String toJsonString() {
		return jobj.toString();
	}

	/**
	 * @description 获得Json对象
	 */
	public JSONObject toJson() {
		return jobj;
	}

	/**
	 * 生成http请求uri后面的参数字符串 eg:'lc=""&cv=""&username=""&password=""&rw=1&rateexpire=1"
	 * 
	 * @return
	 */
	public String toUrlString() {
		// Separators go only between pairs, so keys a and b with values 1 and x y give a=1&b=x+y.
		Iterator<String> itr = jobj.keys();
		StringBuilder sb = new StringBuilder();
		while (itr.hasNext()) {
			String key = itr.next();
			String value = jobj.optString(key);
			if (value == null)
				continue;
			if (sb.length() > 0)
				sb.append("&");
			sb.append(key).append("=");
			try {
				// Only values are encoded; keys are written as they are.
				sb.append(URLEncoder.encode(value, "utf-8"));
			} catch (UnsupportedEncodingException e) {
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return toUrlString();
	}

	/**
	 * Subclass that marks the JSON object Serializable and writes its contents as JSON text, so
	 * HttpParams as a whole can declare Serializable.
	 */
	private class InKeJSONObject extends JSONObject implements Serializable {

		/** serialVersionUID */
		private static final long serialVersionUID = 9105657657077744500L;

		/**
		 * Writes the contents as JSON text, because the JSONObject superclass is not Serializable
		 * and its fields are not written by defaultWriteObject.
		 */
		private void writeObject(ObjectOutputStream out) throws IOException {
			out.defaultWriteObject();
			out.writeObject(toString());
		}

		/**
		 * The non-serializable JSONObject superclass is rebuilt through its no-argument
		 * constructor, so the map starts empty here and is refilled key by key from the saved
		 * text. A parse error comes out as an IOException.
		 */
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			try {
				JSONObject src = new JSONObject((String) in.readObject());
				Iterator<String> it = src.keys();
				while (it.hasNext()) {
					String k = it.next();
					put(k, src.get(k));
				}
			} catch (JSONException e) {
				throw new IOException(e.getMessage());
			}
		}

	}
}
