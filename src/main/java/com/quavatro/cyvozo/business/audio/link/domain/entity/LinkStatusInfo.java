/*
 * Plain holder for a link status update: timestamp, MicSlotEntity users, live id, a slot number
 * and a Pladr value.
 */
package com.quavatro.cyvozo.business.audio.link.domain.entity;

import com.quavatro.cyvozo.business.room.link.domain.conn.msg.Pladr;

import java.util.List;

public class LinkStatusInfo {

    public long timestamp;
    public List<MicSlotEntity> users;
    public String liveId;
    public int slot;
    public Pladr pladr;
    /** The message type (tp) it came in. */
    public String type;
}
