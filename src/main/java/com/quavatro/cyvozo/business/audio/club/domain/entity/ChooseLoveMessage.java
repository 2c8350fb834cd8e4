package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * Club message with the choices made in the blind-date game.
 */
public class ChooseLoveMessage implements ProguardKeep {
    public long version;
    public List<GameSelectStateModel> rs;
}
