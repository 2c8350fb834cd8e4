package com.quavatro.cyvozo.business.room.adsvideo.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The answer to closing an ads video: status 1 when it was closed.
 */
public class ClosePlayAdsEntity extends BaseModel {
    private int status;

    public int getStatus() {
        return status;
    }
}
