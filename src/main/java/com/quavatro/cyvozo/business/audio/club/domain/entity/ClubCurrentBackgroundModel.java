package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.SocialBackground;

/**
 * Answer of the club room's current background request.
 */
public class ClubCurrentBackgroundModel implements ProguardKeep {
    public SocialBackground data;
}
