/*
 * Claim result: the gold gained, plus BaseModel error fields that the open view checks.
 */
package com.quavatro.cyvozo.business.room.redpocket.model.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RedPacketGainModel extends BaseModel{
    private static final long serialVersionUID = 1L;

    /** 金额*/
    public int gold;
}
