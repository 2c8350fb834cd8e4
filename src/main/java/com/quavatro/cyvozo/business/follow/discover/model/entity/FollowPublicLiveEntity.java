/*
 * One public live card from the discovery request; the model drops any card whose live_info or its
 * creator is null.
 */
package com.quavatro.cyvozo.business.follow.discover.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class FollowPublicLiveEntity implements ProguardKeep {
    public int uid;
    public String title;
    public String sub_title;
    public String icon;
    public String image;
    public LiveModel live_info;
}
