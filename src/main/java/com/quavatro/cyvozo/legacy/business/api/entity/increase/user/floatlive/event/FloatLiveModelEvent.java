/*
 * Carries one model to observers, which receive it through onModelUpdated; the field is public and
 * mutable.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.event;

import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.model.FloatLiveModel;

public class FloatLiveModelEvent {
    public FloatLiveModel model;

    public FloatLiveModelEvent(FloatLiveModel model) {
        this.model = model;
    }
}
