/*
 * Parsed reply to an event submission; its data carries the processed value sent back by the
 * server.
 */
package com.quavatro.cyvozo.increase.event.collect;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class EventCollectResultEntity extends BaseModel {
    public ResultData data;

    public static class ResultData implements ProguardKeep {
        public int processed;
    }
}
