/*
 * Registers LocationReportServiceImpl's constructor as the supplier for LocationReportService in
 * beforeAppCreate, so later lookups during startup can resolve the service.
 */
package com.quavatro.cyvozo.component.locationreport;

import android.app.Application;

import com.wellara.core.component.AppComponent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.component.locationreport.api.LocationReportService;
import com.quavatro.cyvozo.component.locationreport.impl.LocationReportServiceImpl;

public class LocationReportComponent implements AppComponent {

    @Override
    public void beforeAppCreate(Application app) {
        ServiceLocator.getInstance().register(
                LocationReportService.class, LocationReportServiceImpl::new
        );
    }
}
