/*
 * Asks the registered location report service to refresh the location, and does nothing when no
 * such service is registered.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.component.locationreport.api.LocationReportService;

public class LocationReportUtils {

    public static void reportLocation() {
        LocationReportService service = ServiceLocator.getInstance().getService(LocationReportService.class);
        if (service == null) {
            return;
        }
        service.refreshLocation();
    }
}
