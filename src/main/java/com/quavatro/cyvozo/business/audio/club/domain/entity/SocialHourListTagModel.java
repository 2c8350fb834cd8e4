package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Club message carrying the room's hour-list tag.
 */
public class SocialHourListTagModel implements ProguardKeep {
    public SocialHourListTag data;
}
