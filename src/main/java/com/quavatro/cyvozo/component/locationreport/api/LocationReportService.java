/*
 * Service contract for pushing the device location to the server, refreshing it from
 * LocationManager, and reading the current city.
 */
package com.quavatro.cyvozo.component.locationreport.api;

import com.quavatro.cyvozo.location.model.LocationInfo;

public interface LocationReportService {
    void refreshLocation();

    void updateLocation(LocationInfo locationInfo);

    String getCityLocation();
}
