package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * Answer of the multi-link room's reward detail request: one entry for each link asked about.
 */
public class RoomMultiInResult extends BaseModel {
    private List<MultiInDetail> rtc_in;

    public List<MultiInDetail> getRtc_in() {
        return rtc_in;
    }
}
