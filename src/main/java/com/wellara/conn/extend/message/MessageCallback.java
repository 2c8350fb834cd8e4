/*
 * Receives either a reply JSON or an error code with cause; EMPTY ignores both and is the
 * builder's default.
 */
package com.wellara.conn.extend.message;

import org.json.JSONObject;

public interface MessageCallback {
    void onMessage(JSONObject json);

    void onError(int error_code, Throwable cause);

    MessageCallback EMPTY = new MessageCallback() {
        @Override public void onMessage(JSONObject json) {}
        @Override public void onError(int error_code, Throwable cause) {}
    };
}
