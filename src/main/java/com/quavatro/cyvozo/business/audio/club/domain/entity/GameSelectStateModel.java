package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * One choice of the blind-date game: user f chose user t.
 */
public class GameSelectStateModel implements ProguardKeep {
    /** Uid of the user who chooses. */
    public int f;
    /** Uid of the chosen user; 0 while nobody is chosen. */
    public int t;
    /** 0 while the choice is free (not yet published). */
    public int p;
    /** Uid the state belongs to. */
    public int uid;
    /** 1 once the user has chosen. */
    public int selectState;
}
