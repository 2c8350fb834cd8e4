/*
 * Holds a LiveModel that is passed in at construction, in a public field.
 */
package com.quavatro.cyvozo.record;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class LiveRecordParams {
    public LiveModel liveModel;


    public LiveRecordParams(LiveModel model) {
        this.liveModel = model;
    }

}
