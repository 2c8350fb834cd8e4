/*
 * One claim in a packet's history: the claimer, the gold gained and a datetime; each entry is
 * bound to one list row.
 */
package com.quavatro.cyvozo.business.room.redpocket.model.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

public class RedPacketHistoryModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public UserModel user;
    public int gold;
    public long datetime;
}
