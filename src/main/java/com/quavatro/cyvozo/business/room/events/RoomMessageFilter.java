package com.quavatro.cyvozo.business.room.events;

import org.json.JSONObject;

/**
 * Decides which relayed socket messages RoomEventCenter dispatches: a message must be there, and a
 * message carrying the same id ("b.id") as the last event recorded is a repeat and is dropped.
 */
final class RoomMessageFilter {

    private RoomMessageFilter() {
    }

    static boolean isValidEvent(JSONObject json, String lastEvent) {
        if (json == null) {
            return false;
        }
        JSONObject body = json.optJSONObject("b");
        String id = body == null ? "" : body.optString("id");
        return id.isEmpty() || lastEvent == null || !id.equals(lastEvent);
    }
}
