package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Club message (or loaded state) of the blind-date game: mode id, stage and the stage's data.
 */
public class ClubGameStateModel implements ProguardKeep {
    /** Mode id; 1 is the date mode. */
    public int mid;
    /** Stage: 0 none, 1 introduce, 2 choose, 3 publish. */
    public int pid;
    public long version;
    public GameStateDateModel data;
}
