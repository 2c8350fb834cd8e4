/*
 * Result model extending BaseModel whose data field holds one HomeRecChannel object.
 */
package com.quavatro.cyvozo.business.room.entity.live;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecChannel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveChannelInfo extends BaseModel {
    public HomeRecChannel data;
}
