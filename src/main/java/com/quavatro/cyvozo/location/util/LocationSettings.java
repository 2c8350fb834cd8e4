package com.quavatro.cyvozo.location.util;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

/**
 * The device's location switch.
 */
public final class LocationSettings {

    private LocationSettings() {
    }

    /** Whether location is turned on on the device. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }
}
