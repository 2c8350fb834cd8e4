/*
 * Carries the city name and tab key chosen when a city switch is confirmed, and implements the
 * ProguardKeep marker.
 */
package com.quavatro.cyvozo.business.hall.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 同意切换城市
 */
public class ConfirmChangeLocationEvent implements ProguardKeep {
    public ConfirmChangeLocationEvent(String cityName, String tab_key) {
        this.cityName = cityName;
        this.tab_key = tab_key;
    }

    public String cityName;
    public String tab_key;
}
