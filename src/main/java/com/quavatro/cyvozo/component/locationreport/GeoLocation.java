/*
 * Reports the device's GPS position to the server and copies its city into the user profile.
 * refreshLocation takes the latest fix from LocationManager and passes it to updateLocation.
 * updateLocation drops repeats by comparing against the static lastLocation; otherwise it fires
 * two requests, both subscribed at once with DefaultSubscriber: a GPS_LOCATE_UPDATE request built
 * from GpsLocateUpdateReq, and a user-info update that carries only the city.
 */
package com.quavatro.cyvozo.component.locationreport;

import android.text.TextUtils;

import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

/**
 * GPS location report.
 */
public class GeoLocation {

    /**
     * Last location that was reported. It is null at start and after a null report, and then the
     * next non-null call always reports.
     */
    private static LocationInfo lastLocation;

    public static void refreshLocation() {

        LocationInfo locationInfo = LocationManager.getInstance().getLastLocation();

        updateLocation(locationInfo);
    }

    public static void updateLocation(final LocationInfo locationInfo) {

        // Skips only when both sides are non-null and are either the same object or have equal
        // longitude and latitude strings. For example, last ("116.4","39.9") and new
        // ("116.4","39.9") returns early, so a changed city with unchanged coordinates is not
        // sent. A null argument is never skipped.
        if (locationInfo != null && lastLocation != null && (
                locationInfo == lastLocation ||
                        (TextUtils.equals(locationInfo.longitude, lastLocation.longitude) && TextUtils.equals(locationInfo.latitude, lastLocation.latitude)))) {
            //location data not changed
            return;
        }

        reportGpsLocation(locationInfo);
        //update location
        updateUserCity(locationInfo);

        // Set after both requests are issued, so the next call compares against this value, null
        // included.
        lastLocation = locationInfo;

    }

    private static void reportGpsLocation(LocationInfo locationInfo) {
        buildGpsLocateRequest(locationInfo).subscribe(new DefaultSubscriber("GeoLocation updateServerLocationData>>> gpsLocateUpdate()"));
    }

    private static void updateUserCity(LocationInfo locationInfo) {
        UpdateUserInfo.updateUserInfo(null, null, null, null, null, null, locationInfo != null ? locationInfo.city : "", null).subscribe(new DefaultSubscriber("GeoLocation updateServerLocationData>>> updateUserInfo()"));
    }

    private static Observable<HttpResponse2<BaseModel>> buildGpsLocateRequest(LocationInfo locationInfo) {

        GpsLocateUpdateReq gpsLocateUpdateReq = new GpsLocateUpdateReq();

        // A null location still produces a request, with both coordinates set to the literal "200"
        // and empty city and province.
        gpsLocateUpdateReq.longitude = locationInfo != null ? locationInfo.longitude : "200";
        gpsLocateUpdateReq.latitude = locationInfo != null ? locationInfo.latitude : "200";
        gpsLocateUpdateReq.city = locationInfo != null ? locationInfo.city : "";
        gpsLocateUpdateReq.province = locationInfo != null ? locationInfo.province : "";

        return HttpRequester.requestGet(gpsLocateUpdateReq, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "GPS_LOCATE_UPDATE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GpsLocateUpdateReq extends ParamEntity {

        String longitude; // '经纬度',
        String latitude; // '经纬度',
        String city;
        String province;
    }

}
