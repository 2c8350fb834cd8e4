/*
 * Holds a live room model together with a long start time, both public and mutable.
 */
package com.quavatro.cyvozo.business.fmroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class FmExtExitReopenModel implements ProguardKeep {
    public LiveModel liveModel;
    public long startTime;
}
