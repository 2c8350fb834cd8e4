/*
 * Single entry point for sending tracking data. Null data is ignored, and when no TrackDispatcher
 * is registered the data is dropped without error.
 */
package com.quavatro.cyvozo.inkecommand;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

/**
 * 公用的上报类，收敛汇报处理
 */

public class TrackReporter {

    public static void report(Object data) {
        if (data == null) {
            return;
        }
        TrackDispatcher trackDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (trackDispatcher != null) {
            trackDispatcher.sendTrackData(data);
        }
    }
}
