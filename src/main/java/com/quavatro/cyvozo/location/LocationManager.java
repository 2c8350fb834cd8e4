package com.quavatro.cyvozo.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.wellara.core.framework.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's location: the newest fix the system knows, the state checks callers make before
 * using it, and one-shot location requests kept under their caller's tag until answered or stopped.
 */
public final class LocationManager {

    /** A request failed because the location permission is not granted. */
    public static final int ERROR_NO_PERMISSION = 1;
    /** A request failed because no location provider is switched on. */
    public static final int ERROR_SERVICE_DISABLED = 2;

    private static final LocationManager INSTANCE = new LocationManager();

    /** Pending requests by tag; a tag's new request replaces its old one. */
    private final Map<String, android.location.LocationListener> pending = new HashMap<>();

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    /**
     * The newest location any provider last knew; without the location permission or a known fix,
     * a location that holds no coordinates and no names, as its callers read its fields at once.
     * Place names are not resolved here.
     */
    public LocationInfo getLastLocation() {
        if (!hasLocationPermission()) {
            return new LocationInfo();
        }
        android.location.LocationManager system = systemManager(ServiceLocator.getInstance().getContext());
        if (system == null) {
            return new LocationInfo();
        }
        Location newest = null;
        for (String provider : system.getProviders(true)) {
            Location location = system.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest == null) {
            return new LocationInfo();
        }
        return toInfo(newest);
    }

    /** The app holds the coarse location permission. */
    public boolean hasLocationPermission() {
        Context context = ServiceLocator.getInstance().getContext();
        return context != null
                && context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** At least one location provider of the device is switched on. */
    public boolean isLocationServiceEnabled(Context context) {
        android.location.LocationManager system = systemManager(context);
        return system != null && !system.getProviders(true).isEmpty();
    }

    /** Location can be used: the permission is granted and a provider is on. */
    public boolean isLocationEnabled() {
        return hasLocationPermission() && isLocationServiceEnabled(ServiceLocator.getInstance().getContext());
    }

    /** A fix is known, so {@link #getLastLocation()} returns its coordinates. */
    public boolean isLocationAvailable() {
        return !getLastLocation().latitude.isEmpty();
    }

    /** A new request is worth making: location can be used and no request is waiting for a fix. */
    public boolean shouldLocate() {
        synchronized (pending) {
            if (!pending.isEmpty()) {
                return false;
            }
        }
        return isLocationEnabled();
    }

    /**
     * Asks the enabled providers for one fix and tells the listener once, on the main looper; a
     * request without the permission or with location off fails at once.
     */
    public void requestLocation(final String tag, final LocationListener listener) {
        stopLocation(tag);
        if (!hasLocationPermission()) {
            listener.onLocationFailed(ERROR_NO_PERMISSION, "location permission not granted");
            return;
        }
        final android.location.LocationManager system = systemManager(ServiceLocator.getInstance().getContext());
        if (system == null || system.getProviders(true).isEmpty()) {
            listener.onLocationFailed(ERROR_SERVICE_DISABLED, "location service disabled");
            return;
        }
        android.location.LocationListener systemListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                synchronized (pending) {
                    if (pending.get(tag) != this) {
                        return;
                    }
                    pending.remove(tag);
                }
                system.removeUpdates(this);
                listener.onLocationSuccess(toInfo(location));
            }
        };
        synchronized (pending) {
            pending.put(tag, systemListener);
        }
        try {
            for (String provider : system.getProviders(true)) {
                system.requestLocationUpdates(provider, 0L, 0f, systemListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            stopLocation(tag);
            listener.onLocationFailed(ERROR_NO_PERMISSION, e.getMessage());
        }
    }

    /** Drops the tag's waiting request; its listener is not told. */
    public void stopLocation(String tag) {
        android.location.LocationListener systemListener;
        synchronized (pending) {
            systemListener = pending.remove(tag);
        }
        if (systemListener != null) {
            android.location.LocationManager system = systemManager(ServiceLocator.getInstance().getContext());
            if (system != null) {
                system.removeUpdates(systemListener);
            }
        }
    }

    private static android.location.LocationManager systemManager(Context context) {
        return context == null ? null
                : (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static LocationInfo toInfo(Location location) {
        LocationInfo info = new LocationInfo();
        info.latitude = String.valueOf(location.getLatitude());
        info.longitude = String.valueOf(location.getLongitude());
        return info;
    }
}
