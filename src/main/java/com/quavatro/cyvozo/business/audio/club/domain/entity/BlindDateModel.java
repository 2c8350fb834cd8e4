package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Answer of the blind-date state request.
 */
public class BlindDateModel implements ProguardKeep {
    public ClubGameStateModel result;
}
