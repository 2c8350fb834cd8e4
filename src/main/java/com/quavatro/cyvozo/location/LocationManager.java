package com.quavatro.cyvozo.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.quavatro.cyvozo.location.model.LocationInfo;
import com.wellara.core.framework.ServiceLocator;

/** The device's location as the system last knew it. */
public final class LocationManager {

    private static final LocationManager INSTANCE = new LocationManager();

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    /**
     * The newest location any provider last knew, null without the location permission or when
     * none is known. Place names are not resolved here.
     */
    public LocationInfo getLastLocation() {
        Context context = ServiceLocator.getInstance().getContext();
        if (context == null
                || context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        android.location.LocationManager system =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (system == null) {
            return null;
        }
        Location newest = null;
        for (String provider : system.getProviders(true)) {
            Location location = system.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest == null) {
            return null;
        }
        LocationInfo info = new LocationInfo();
        info.latitude = String.valueOf(newest.getLatitude());
        info.longitude = String.valueOf(newest.getLongitude());
        return info;
    }
}
