/*
 * One hot city in the header grid: its name, its zip, and an icon path that is resolved through
 * HostResolver before loading.
 */
package com.quavatro.cyvozo.business.select.region.city.model.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class HallHotCityModel implements ProguardKeep {
    public String icon;
    public String name;
    public String zip;
}
