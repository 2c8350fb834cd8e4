package com.quavatro.cyvozo.business.audio.make.friend.match.model.entity;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * Answer of the random room request of make-friend matching: the room to enter.
 */
public class RandomEnterRoomModel extends BaseModel {
    public LiveModel live;
}
