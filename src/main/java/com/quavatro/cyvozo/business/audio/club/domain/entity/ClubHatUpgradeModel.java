package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Club message announcing that a user's hat was upgraded, with the animation to play.
 */
public class ClubHatUpgradeModel implements ProguardKeep {
    public HatUpgradeData data;

    public static class HatUpgradeData implements ProguardKeep {
        public String animation;
        public String portrait;
        public String hat_icon;
        public String level;
        public String nick;
    }
}
