/*
 * Forwards location requests to the LocationReportService, which is looked up through
 * ServiceLocator on every call. Both methods do nothing when no such service is registered.
 */
package com.quavatro.cyvozo.business.room.helper;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.component.locationreport.api.LocationReportService;
import com.quavatro.cyvozo.location.model.LocationInfo;

public class LocationReportHelper {

    /**
     * Asks the service to refresh its location. The service is looked up again on each call, not
     * cached.
     */
    public static void requestLocationReport() {
        LocationReportService locationReportService = ServiceLocator.getInstance().getService(LocationReportService.class);
        if (locationReportService != null) {
            locationReportService.refreshLocation();
        }
    }

    public static void reportLocation(LocationInfo locationInfo) {
        LocationReportService locationReportService = ServiceLocator.getInstance().getService(LocationReportService.class);
        if (locationReportService != null) {
            locationReportService.updateLocation(locationInfo);
        }
    }

}
