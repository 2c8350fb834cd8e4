package com.quavatro.cyvozo.business.room.roomhavefun.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * Answer of the room's vote results request.
 */
public class VotingModel extends BaseModel {
    public VotingListModel voting_info;
}
