package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.io.Serializable;

/**
 * One followed user's entry; of type "live" when it carries the user's live.
 */
public class FollowUserInfo implements ProguardKeep, Serializable {
    public String type;
    public LiveModel live;
}
