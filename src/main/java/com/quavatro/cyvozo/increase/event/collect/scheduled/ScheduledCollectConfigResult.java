/*
 * Wraps the scheduled config reply; ScheduledEventCollector treats a null data as no config.
 */
package com.quavatro.cyvozo.increase.event.collect.scheduled;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ScheduledCollectConfigResult extends BaseModel {
    public ScheduledCollectConfig data;
}
