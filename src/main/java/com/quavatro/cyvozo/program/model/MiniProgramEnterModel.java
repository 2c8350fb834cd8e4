/*
 * Builds a GET request for mini-program entry data keyed by a room owner's uid and returns it as
 * an Observable that yields a response wrapping MiniProgramEnterEntity once subscribed. The nested
 * ParamEntity subclass holds the request values, and its annotation names the URL key and the URL
 * builder.
 */
package com.quavatro.cyvozo.program.model;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.program.model.entity.MiniProgramEnterEntity;

import rx.Observable;

public class MiniProgramEnterModel {

    @ApiAnnotations.RequestSpec(urlKey = "GET_MINI_APP", urlBuilder = InkeURLBuilder.class)
    private static class reqMiniProgramParam extends ParamEntity {
        public int channel;
        public int owner_uid; //房间主播的ID
    }


    public static Observable<HttpResponse2<MiniProgramEnterEntity>> fetchMiniProgramEnter(int uid) {
        reqMiniProgramParam param = new reqMiniProgramParam();
        // The channel is fixed at 2 for every call, so only owner_uid changes between requests.
        param.channel = 2;
        param.owner_uid = uid;
        return HttpRequester.requestGet(param, new HttpResponse2(MiniProgramEnterEntity.class), null, (byte) 0);
    }
}
