package com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.data;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * Guide config from the response. It defaults to hidden, because a is 0 unless set.
 */
public class GuideConfig extends BaseModel {
    // field names are the response's keys; a == 1 means the guide is shown
    public int a = 0;
    public String u;
    public String t;

    /**
     * Any value other than exactly 1 hides the guide.
     */
    public boolean shouldShow() {
        return a == 1;
    }

    @Override
    public String toString() {
        return "GuideConfig{" +
                "a=" + a +
                ", u='" + u + '\'' +
                ", t='" + t + '\'' +
                '}';
    }
}
