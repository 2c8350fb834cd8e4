package com.quavatro.cyvozo.newcontributor.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The golden (top contributor) position of a dating room, as the request answers it; the room
 * message "dating_room_boss_pos" carries a GoldenPositionInfo alone.
 */
public class GoldenPositionModel extends BaseModel {
    public GoldenPositionInfo data;

    /** Who holds the position and the contribution that holds it. */
    public static class GoldenPositionInfo {
        public String live_id;
        public UserModel user;
        public long gold;
    }
}
