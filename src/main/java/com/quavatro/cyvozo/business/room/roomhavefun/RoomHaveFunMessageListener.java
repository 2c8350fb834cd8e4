package com.quavatro.cyvozo.business.room.roomhavefun;

import org.json.JSONObject;

/**
 * Told of each gift reply the room gets (RoomManager.rigisterListener), for the room's games.
 */
public interface RoomHaveFunMessageListener {
    void onHaveFunMessage(JSONObject json);
}
