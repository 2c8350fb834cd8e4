package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Club message asking every viewer to play one full-screen animation.
 */
public class ClubFullScreenAnimModel implements ProguardKeep {
    public AnimData data;

    public static class AnimData implements ProguardKeep {
        /** Address of the SVGA animation. */
        public String animation;
    }
}
