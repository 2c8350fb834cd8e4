/*
 * Issues a GET request for the room status of users, named by one uids string, through an
 * annotated request entity. The request goes through HttpRequester.
 */
package com.quavatro.cyvozo.business.user.account.net;

import com.quavatro.cyvozo.business.user.account.model.PalRoomStatusResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class LiveNetApi {
    /**
     * The annotation pairs this entity with a URL key and a URL builder class.
     */
    @ApiAnnotations.RequestSpec(urlKey = "USER_STATUS_GET", urlBuilder = InkeDefaultURLBuilder.class)
    public static class GetPalRoomStatusReq extends ParamEntity {
        public String uids;
    }

    public static Observable<HttpResponse2<PalRoomStatusResultModel>> getPalRoomStatus(HttpCallback<HttpResponse2<PalRoomStatusResultModel>> httpCallback, String uids) {
        GetPalRoomStatusReq getPalRoomStatusReq = new GetPalRoomStatusReq();
        getPalRoomStatusReq.uids = uids;
        // The response holder is given the result model class as its target type. The callback is
        // passed through unchanged, and the method returns the Observable that requestGet
        // produces.
        return HttpRequester.requestGet(getPalRoomStatusReq, new HttpResponse2(PalRoomStatusResultModel.class), httpCallback, (byte) 0);
    }
}
