/*
 * Returns the city of the last known location, subject to a privacy preference.
 */
package com.quavatro.cyvozo.component.locationreport;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;

public class LocationUtil {
    public static String getCityLocation() {
        // The preference defaults to true. When it is false, LocationManager is not consulted and
        // the result is the empty string, as it also is when there is no last location.
        boolean distanceSetting = PreferenceStore.of("privacy.distance.settings", true).get();
        LocationInfo lastLocation = distanceSetting ? LocationManager.getInstance().getLastLocation() : null;
        String location = lastLocation != null ? lastLocation.city : "";
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("IKLocationUtil.getCityLocationWithSetting() distanceSetting:%s location:%s", distanceSetting, location);
        }

        return location;
    }
}
