/*
 * Result body of the live-info request, adding one live model field to BaseModel.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.model;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RequestLiveInfoResultEntity extends BaseModel {

    public LiveModel live;
}
