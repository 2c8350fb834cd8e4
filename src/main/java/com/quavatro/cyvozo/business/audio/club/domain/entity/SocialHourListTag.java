package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The hour-list tag shown in a social room: its rank text, icon, background gradient and link.
 */
public class SocialHourListTag implements ProguardKeep {
    public String value;
    public String icon;
    public String bg_start_color;
    public String bg_end_color;
    public String click_link;
}
