/*
 * Holds an area's zip code and name as public fields.
 */
package com.quavatro.cyvozo.business.select.region.city;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class HallCityChangeAreaEvent implements ProguardKeep {
    public String areaName;
    public String areaZip;

    /**
     * The constructor takes the zip first and then the name, the reverse of the field order.
     */
    public HallCityChangeAreaEvent(String areaZip, String areaName) {
        this.areaName = areaName;
        this.areaZip = areaZip;
    }
}
