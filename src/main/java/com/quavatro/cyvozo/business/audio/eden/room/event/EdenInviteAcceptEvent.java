/*
 * Carries the result of an accepted invitation to EventBus subscribers: the live to enter, an id
 * of the current live and the cost.
 */
package com.quavatro.cyvozo.business.audio.eden.room.event;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * 接受邀请事件
 */
public class EdenInviteAcceptEvent {
    /**
     * 要进入的直播间信息
     */
    public LiveModel liveModel;
    /**
     * 当前直播间ID
     */
    public String userId;
    /**
     * 邀请成本
     */
    public int preCost;

    /**
     * EdenInviteMeListAdapter fills userId with its current live's id.
     */
    public EdenInviteAcceptEvent(LiveModel liveModel, String userId, int preCost) {
        this.liveModel = liveModel;
        this.userId = userId;
        this.preCost = preCost;
    }
}
