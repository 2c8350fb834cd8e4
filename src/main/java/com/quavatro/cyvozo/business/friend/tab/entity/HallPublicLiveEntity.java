/*
 * Per-card data read by the live card holder and the section's diff, where uid and live_info's
 * room id decide whether content changed.
 */
package com.quavatro.cyvozo.business.friend.tab.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class HallPublicLiveEntity implements ProguardKeep {
    public int uid;
    public LiveModel live_info;
    public String icon;
    public String image;
    public String title;
    public String sub_title;
}
