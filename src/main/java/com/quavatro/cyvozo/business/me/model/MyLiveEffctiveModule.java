/*
 * Data source for the live history list. It sends a request built from LiveHistoryParams and
 * parses the response into LiveEffctiveEntity. Two map steps then replace a missing lives list
 * with an empty one and unwrap it, so subscribers get a list rather than null when the server
 * omits lives.
 */
package com.quavatro.cyvozo.business.me.model;

import com.quavatro.cyvozo.business.me.entity.LiveEffctiveEntity;
import com.quavatro.cyvozo.business.me.view.liveeffctive.LiveEffctiveContract;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MyLiveEffctiveModule implements LiveEffctiveContract.LiveEffctiveDataSource {

    @Override
    public Observable<List<LiveEffctiveEntity.InnerData>> load() {
        return HttpRequester.requestGet(new LiveHistoryParams(), new HttpResponse2(LiveEffctiveEntity.class), null, (byte) 0)
                .map(MyLiveEffctiveModule::ensureLivesList)
                .map(MyLiveEffctiveModule::extractLives);
    }

    /**
     * Mutates the parsed entity in place, so the next step and any other holder of this response
     * see the empty list.
     */
    private static HttpResponse2 ensureLivesList(HttpResponse2 response2) {
        if (((LiveEffctiveEntity) response2.getResultEntity()).lives == null) {
            ((LiveEffctiveEntity) response2.getResultEntity()).lives = new ArrayList<>();
        }
        return response2;
    }

    /**
     * Returns a raw List; the Observable's declared element type rests on lives being a List of
     * InnerData.
     */
    private static List extractLives(HttpResponse2 response2) {
        return ((LiveEffctiveEntity) response2.getResultEntity()).lives;
    }

    /**
     * This request has no fields; only the annotation's URL key and builder define it.
     */
    @ApiAnnotations.RequestSpec(urlKey = "ROOM_USER_LIVE_HISTORY_LIST", urlBuilder = InkeURLBuilder.class)
    static class LiveHistoryParams extends ParamEntity {
    }
}
