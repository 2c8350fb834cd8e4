/*
 * Builds the request objects for the accompaniment music endpoints and hands them to
 * HttpRequester, which returns RxJava Observables of typed responses. Each nested parameter class
 * has a RequestSpec annotation whose urlKey selects the endpoint and names the URL builder, and
 * its fields hold the values the caller passed in. The list fetch is sent as a GET and the track
 * update as a POST.
 */
package com.quavatro.cyvozo.business.room.acco.domain.api;

import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoListModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class AccoNetManager {

    /**
     * Called from AccoApi.getAccoList. The response holder is built with AccoListModel.class so
     * the body can be parsed into that type.
     */
    static Observable<HttpResponse2<AccoListModel>> getAccoList(int type, String pg_key, int limit) {
        GetAccoRequestParam param = new GetAccoRequestParam(type, pg_key, limit);
        return HttpRequester.requestGet(param, new HttpResponse2<AccoListModel>(AccoListModel.class), null, (byte) 0);
    }

    /**
     * AccoApi sends optype 1 or 2 with an empty array to start or stop the service, and optype 3
     * with a one-element array to add a track.
     */
    static Observable<HttpResponse2<BaseModel>> uploadAccoTracks(int optype, int[] track_ids) {
        UploadAccoRequestParam param = new UploadAccoRequestParam(optype, track_ids);
        return HttpRequester.requestPost(param, new HttpResponse2<BaseModel>(BaseModel.class), null, (byte) 0);
    }

    /**
     * The pg_key value goes through unchanged and may be null.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_GET_MUSIC", enabled = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetAccoRequestParam extends ParamEntity {
        int type;
        String pg_key;
        int limit;

        public GetAccoRequestParam(int type, String pg_key, int limit) {
            this.type = type;
            this.pg_key = pg_key;
            this.limit = limit;
        }
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_UPLOAD_MUSIC", enabled = true, urlBuilder = InkeDefaultURLBuilder.class)
    private static class UploadAccoRequestParam extends ParamEntity {
        int optype;
        /**
         * The array is stored as given, not copied, so the caller should not change it after the
         * call.
         */
        int[] track_ids;

        public UploadAccoRequestParam(int optype, int[] track_ids) {
            this.optype = optype;
            this.track_ids = track_ids;
        }
    }
}
