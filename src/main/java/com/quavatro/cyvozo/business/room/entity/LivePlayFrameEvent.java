package com.quavatro.cyvozo.business.room.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A play entrance of the room (message "play_entrance"), posted on the event bus: type 2 is a web
 * page shown in the room's frame, any other type shows the first of its icons.
 */
public class LivePlayFrameEvent {
    private final int type;
    private final String url;
    private final List<String> icon = new ArrayList<>();

    public LivePlayFrameEvent(JSONObject json) {
        this.type = json.optInt("show_type");
        this.url = json.optString("url");
        JSONArray icons = json.optJSONArray("icon");
        if (icons != null) {
            for (int i = 0; i < icons.length(); i++) {
                icon.add(icons.optString(i));
            }
        }
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getIcon() {
        return icon;
    }
}
