package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * Answer of the multi-link room's contribution rank request: one rank for each link asked about.
 */
public class RoomMultiRankResult extends BaseModel {
    private List<MultiRankDetail> ranks;

    public List<MultiRankDetail> getRanks() {
        return ranks;
    }
}
