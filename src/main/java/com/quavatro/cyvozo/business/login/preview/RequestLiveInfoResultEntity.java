/*
 * Entity for the live-info request that PreviewView polls; checkStreamStatus2 reads only
 * live.status.
 */
package com.quavatro.cyvozo.business.login.preview;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class RequestLiveInfoResultEntity extends BaseModel {
    public LiveModel live;
}
