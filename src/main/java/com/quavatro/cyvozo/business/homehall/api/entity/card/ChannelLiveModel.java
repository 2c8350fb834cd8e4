package com.quavatro.cyvozo.business.homehall.api.entity.card;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * One live of a play channel's programme; live_status 1 is the one on air.
 */
public class ChannelLiveModel extends LiveModel {
    public int live_status;
    public long start_at;
}
