/*
 * Response wrapper returned by getCountDownState; its toString delegates to data, so data must be
 * non-null.
 */
package com.quavatro.cyvozo.business.audio.audience.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 交友显示的倒计时model
 */
public class SocialCountDownTimeModel extends BaseModel implements ProguardKeep {

    public SocialCountDownTime data;

    @Override
    public String toString() {
        return data.toString();
    }
}
