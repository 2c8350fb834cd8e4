/*
 * Holds one received gift's url, name and time_diff, which AccompanyGiftView.setDate shows only
 * when each is non-empty.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class AccompanyGetModel implements ProguardKeep {
    public String url;
    public String name;
    //日期
    public String time_diff;
}
