package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * Data of one blind-date game stage: the choices made, the published results and the stage's end.
 */
public class GameStateDateModel implements ProguardKeep {
    public String message;
    /** Choices made so far. */
    public List<GameSelectStateModel> rs;
    /** Published results. */
    public List<GameSelectStateModel> rp;
    /** Seconds until the stage ends. */
    public int end_second;
}
