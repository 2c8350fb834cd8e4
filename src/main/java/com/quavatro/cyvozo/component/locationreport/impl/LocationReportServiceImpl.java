/*
 * Adapts the static GeoLocation and LocationUtil helpers to LocationReportService. Each call only
 * forwards and the class holds no fields, so all instances behave the same; GeoLocation's static
 * lastLocation is the only shared state.
 */
package com.quavatro.cyvozo.component.locationreport.impl;

import com.quavatro.cyvozo.component.locationreport.GeoLocation;
import com.quavatro.cyvozo.component.locationreport.LocationUtil;
import com.quavatro.cyvozo.component.locationreport.api.LocationReportService;
import com.quavatro.cyvozo.location.model.LocationInfo;

public class LocationReportServiceImpl implements LocationReportService {


    @Override
    public void refreshLocation() {
        GeoLocation.refreshLocation();
    }

    @Override
    public void updateLocation(LocationInfo locationInfo) {
        GeoLocation.updateLocation(locationInfo);
    }

    @Override
    public String getCityLocation() {
        return LocationUtil.getCityLocation();
    }
}
