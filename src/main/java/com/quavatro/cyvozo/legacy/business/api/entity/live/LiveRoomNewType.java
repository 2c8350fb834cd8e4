/*
 * Holds the main/sub room type pair that LiveModel.getLiveRoomNewType fills; both values start at
 * zero.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.live;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class LiveRoomNewType implements ProguardKeep {
    public int liveRoomMainType;
    public int liveRoomSubType;
}
