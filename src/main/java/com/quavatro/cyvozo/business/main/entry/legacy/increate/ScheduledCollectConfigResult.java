/*
 * Response model whose data field carries the ScheduledCollectConfig, in addition to BaseModel's
 * fields.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ScheduledCollectConfigResult extends BaseModel {
    
    public ScheduledCollectConfig data;

}
