/*
 * Parses the deciphered handshake reply, a JSON object whose "key" string becomes the session
 * cipher key. Parse failures are rethrown as an unchecked RuntimeException.
 */
package com.wellara.conn.core.handshake;

import org.json.JSONException;
import org.json.JSONObject;

class HandshakeResponse {

    /**
     * session密钥
     */
    final String key;

    private HandshakeResponse(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "Response{" +
                "key='" + key + '\'' +
                '}';
    }

    static HandshakeResponse parse(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            String key = jo.getString("key");
            return new HandshakeResponse(key);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }
}
