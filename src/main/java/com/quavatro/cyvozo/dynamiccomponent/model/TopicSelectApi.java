/*
 * Builds and sends the GET request for the topics offered when publishing a feed. The request
 * carries the last known location's latitude, longitude and address from LocationManager, along
 * with the current user's gender. The response is parsed into DynamicTopicListSelectEntity.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import rx.Observable;

class TopicSelectApi {
    @ApiAnnotations.RequestSpec(urlBuilder = InkeURLBuilder.class, urlKey = "FEED_PUBLISH_TOPIC")
    private static class ReqTopicSelectParam extends ParamEntity {
        String latitude;
        String longitude;
        String location;
        int gender;
    }

    static Observable<HttpResponse2<DynamicTopicListSelectEntity>> fetchTopicSelect() {
        ReqTopicSelectParam reqTopicSelectParam = new ReqTopicSelectParam();
        // Each field calls getLastLocation again, and its fields are read directly, so a non-null
        // last location is required here.
        reqTopicSelectParam.longitude = LocationManager.getInstance().getLastLocation().longitude;
        reqTopicSelectParam.latitude = LocationManager.getInstance().getLastLocation().latitude;
        reqTopicSelectParam.location = LocationManager.getInstance().getLastLocation().address;
        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        // With no current user, the gender field is sent as 3 instead.
        if (currentUser != null) {
            reqTopicSelectParam.gender = currentUser.gender;
        } else {
            reqTopicSelectParam.gender = 3;
        }
        // No callback is passed, so the caller gets the result only through the returned
        // Observable.
        return HttpRequester.requestGet(reqTopicSelectParam, new HttpResponse2(DynamicTopicListSelectEntity.class), null, (byte) 0);
    }
}
