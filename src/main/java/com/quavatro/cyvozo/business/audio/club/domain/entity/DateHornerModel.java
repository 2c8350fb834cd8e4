package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Club message announcing a horner (MVP or hat) animation for one user; read from the message JSON.
 */
public class DateHornerModel implements ProguardKeep {
    /** Mode id of the room the message is for; 1 is the date mode. */
    public int mid;
    /** 1 shows a new hat as MVP, 2 a new hat, 3 and 4 clear them. */
    public int type;
    public String nick;
    /** Portrait of the user. */
    public String ptr;
    /** Image of the new hat or MVP badge. */
    public String new_res;
    /** Animation played for it. */
    public String svga;
}
