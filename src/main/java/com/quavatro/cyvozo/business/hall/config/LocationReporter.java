/*
 * Asks the location-report service, looked up through ServiceLocator, to refresh the reported
 * location; does nothing if that service isn't registered.
 */
package com.quavatro.cyvozo.business.hall.config;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.component.locationreport.api.LocationReportService;

public class LocationReporter {

	/**
	 * 刷新上报位置信息
	 */
	public static void reportLocation() {
		LocationReportService reportService = ServiceLocator.getInstance()
				.getService(LocationReportService.class);
		if (reportService != null) {
			reportService.refreshLocation();
		}
	}
}
