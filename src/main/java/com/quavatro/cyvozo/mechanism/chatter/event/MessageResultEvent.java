package com.quavatro.cyvozo.mechanism.chatter.event;

import org.json.JSONObject;

public class MessageResultEvent {
    public int code;
    public String content;

    /**
     * Without a "data" object, code stays 0 and content stays null.
     */
    public MessageResultEvent(JSONObject str) {
        JSONObject obj = str.optJSONObject("data");
        if (obj == null) {
            return;
        }
        content = obj.optString("content");
        code = obj.optInt("code");
    }

    public MessageResultEvent() {
    }
}
