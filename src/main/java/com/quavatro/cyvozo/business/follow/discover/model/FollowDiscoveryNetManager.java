/*
 * Builds and sends the GET request for public discovery cards. requestPublicLives copies its
 * arguments onto a private parameter object, whose annotation names the URL key and URL builder.
 * The returned observable emits the unfiltered response, typed to FollowPublicLiveResultEntity,
 * which the model then filters.
 */
package com.quavatro.cyvozo.business.follow.discover.model;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.follow.discover.model.entity.FollowPublicLiveResultEntity;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class FollowDiscoveryNetManager {
    public static Observable<HttpResponse2<FollowPublicLiveResultEntity>> requestPublicLives(String latitude, String longitude, String location, String city_tab_key, int gender, int user_level, String type) {
        CardDiscoverParam param = new CardDiscoverParam();
        param.latitude = latitude;
        param.longitude = longitude;
        param.location = location;
        param.city_tab_key = city_tab_key;
        param.gender = gender;
        param.user_level = user_level;
        param.type = type;
        // The wrapper is given the result class so the response body can be read as a
        // FollowPublicLiveResultEntity.
        HttpResponse2<FollowPublicLiveResultEntity> response2 = new HttpResponse2<>(FollowPublicLiveResultEntity.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response2, null, (byte) 0);
    }

    /**
     * urlKey CARD_DISCOVER selects the endpoint through the named builder; the public fields carry
     * the values set in requestPublicLives.
     */
    @ApiAnnotations.RequestSpec(urlKey = "CARD_DISCOVER", urlBuilder = InkeDefaultURLBuilder.class)
    private static class CardDiscoverParam extends ParamEntity {
        public String latitude, longitude, location, city_tab_key;
        public int gender, user_level;
        public String type;
    }
}
