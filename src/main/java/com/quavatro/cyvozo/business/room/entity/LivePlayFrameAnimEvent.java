package com.quavatro.cyvozo.business.room.entity;

import org.json.JSONObject;

/**
 * A play animation of the room (message "play_animation"), posted on the event bus with the
 * message's own body.
 */
public class LivePlayFrameAnimEvent {
    private final JSONObject body;

    public LivePlayFrameAnimEvent(JSONObject json) {
        this.body = json;
    }

    public JSONObject getBody() {
        return body;
    }

    public String getUrl() {
        return body.optString("url");
    }
}
