package com.quavatro.cyvozo.business.room.data.event;

import com.quavatro.cyvozo.legacy.business.api.entity.stream.SDKStreamResult;

import java.util.List;

/**
 * The stream probe's push ("sdk"): the probe found better stream routes, so the room's player
 * switches to the best address when the results are not empty.
 */
public class NetChangeEvent {
    public final List<SDKStreamResult> results;
    public final boolean needSwitch;

    public NetChangeEvent(List<SDKStreamResult> results) {
        this.results = results;
        this.needSwitch = results != null && !results.isEmpty();
    }
}
