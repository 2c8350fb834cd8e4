/*
 * Countdown payload with a remaining time and a state code; toString runs labels and values
 * together, for example "countDown time :30state:1".
 */
package com.quavatro.cyvozo.business.audio.audience.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * 交友显示的倒计时model
 */
public class SocialCountDownTime extends BaseModel implements ProguardKeep {
    public int remaining_time;
    public int state;

    @Override
    public String toString() {
        return "countDown time :" + remaining_time + "state:" + state;
    }
}
