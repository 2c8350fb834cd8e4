/*
 * Stand-in for AMap's search SDK LatLonPoint (com.amap.api.services.core), which Maven Central does
 * not serve: a latitude/longitude pair. Only the members the app calls.
 */
package com.amap.api.services.core;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
