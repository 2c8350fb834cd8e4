package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Club message inviting a user onto a microphone seat.
 */
public class ClubLinkMKAgreeModel implements ProguardKeep {
    public long version;
    /** Uid of the user who invites. */
    public int op_uid;
    public String nick;
    /** Uid of the invited user. */
    public int to;
    /** Seat offered. */
    public int slt;
    /** Display seat; 0 when none. */
    public int dis_slt;
    /** 1 for a guest seat. */
    public int seat_type;
}
