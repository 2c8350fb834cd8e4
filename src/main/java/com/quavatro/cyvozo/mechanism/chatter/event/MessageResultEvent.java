/*
 * Holds a result code and content text read from a JSON message's "data" object.
 */
package com.quavatro.cyvozo.mechanism.chatter.event;

import org.json.JSONObject;

public class MessageResultEvent {
    public int code;
    public String content;

    public MessageResultEvent(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // Without "data", code stays 0 and content stays null.
        if (data == null) {
            return;
        }
        content = data.optString("content");
        code = data.optInt("code");
    }

    public MessageResultEvent() {
    }
}
