/*
 * Carries a city name and a tab key, both set together by the constructor.
 */
package com.quavatro.cyvozo.business.same.city;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class HallIdenticalCityChangeEvent implements ProguardKeep {
    public String cityName;
    public String tab_key;

    public HallIdenticalCityChangeEvent(String city, String key) {
        cityName = city;
        tab_key = key;
    }
}
