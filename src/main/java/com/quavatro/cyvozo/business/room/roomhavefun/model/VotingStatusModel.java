package com.quavatro.cyvozo.business.room.roomhavefun.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * Answer of the room's vote status request: whether a vote runs in the live and which play it
 * belongs to.
 */
public class VotingStatusModel extends BaseModel {
    public int status;
    public int plugin_id;
}
