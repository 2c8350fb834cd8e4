/*
 * Plain holder for one background effect: integer id, title, URLs, description and tp.
 */
package com.quavatro.cyvozo.business.room.entity;

/**
 * 直播背景特效
 */

public class LiveBackgroundEffectEvent {
    public int bg_id;
    public String bg_title;
    public String bg_url;
    public String bg_thum_url;
    public String bg_desc;
    public String tp;
}
