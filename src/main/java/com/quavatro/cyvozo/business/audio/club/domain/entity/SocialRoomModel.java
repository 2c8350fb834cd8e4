package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * Answer of starting or updating a social room: the room's live.
 */
public class SocialRoomModel extends BaseModel {
    public LiveModel live;
}
