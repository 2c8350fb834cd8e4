/*
 * One banner page: type selects the adapter layout, and up to three icons are shown.
 */
package com.quavatro.cyvozo.business.audio.hourlist.entity;

import java.util.List;

public class SocialHourListBannerItem {
    public int type = 0;
    public List<String> icons;

    public int getType() {
        return this.type;
    }
}
