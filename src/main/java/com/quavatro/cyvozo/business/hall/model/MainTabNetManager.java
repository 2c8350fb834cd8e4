/*
 * Builds and sends the hall navigation tab request. It fills the parameter's location fields from
 * LocationManager's last location, or from fixed defaults when no location is available. It then
 * sends a GET request, passing the caller's callback and returning the Observable.
 */
package com.quavatro.cyvozo.business.hall.model;

import com.quavatro.cyvozo.business.hall.model.entity.MainTabModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class MainTabNetManager {

    public static rx.Observable<HttpResponse2<MainTabModel>> requestMainTab(
            ReqMainTabParam param, final HttpCallback<HttpResponse2<MainTabModel>> callback) {
        // A null param is replaced with a new instance, so interest and is_new are sent as 0.
        if (param == null) param = new ReqMainTabParam();
        // The last location is read before the availability check but is dereferenced only when a
        // location is available.
        LocationInfo i = LocationManager.getInstance().getLastLocation();
        if (LocationManager.getInstance().isLocationAvailable()) {
            param.longitude = i.longitude;
            param.latitude = i.latitude;
            param.location = i.address;
        } else {
            // 默认情况下
            param.longitude = "200";
            param.latitude = "200";
            param.location = "";
        }
        return HttpRequester.requestGet(param, new HttpResponse2(MainTabModel.class), callback, (byte) 0);
    }

    /**
     * The endpoint is selected by the LIVE_NAVIGATION url key through the default URL builder.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_NAVIGATION",
            urlBuilder = InkeDefaultURLBuilder.class)
    public static class ReqMainTabParam extends ParamEntity {
        int interest;
        String location;
        String latitude;
        String longitude;
        int is_new;
    }
}
