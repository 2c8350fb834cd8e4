package com.quavatro.cyvozo.business.room.report;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class ReportApi {

    /**
     * Builds the report request and hands it to HttpRequester; the returned Observable must be subscribed
     * by the caller, as ReportView does with subscribe(), or nothing is sent.
     */
    public static Observable<HttpResponse2<BaseModel>> sendReport(HttpCallback<HttpResponse2<BaseModel>> callback, String liveId, String uid, String reason, int type) {
        ReportReq req = new ReportReq();
        req.id = liveId;
        req.uid = uid;
        req.reason = reason;
        req.type = type;
        return HttpRequester.requestGet(req, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    /**
     * Field names of this entity become the request parameters for the LIVE_REPORT URL, so
     * renaming id, uid, reason or type changes what the server receives.
     */
    @ApiAnnotations.RequestSpec(urlKey = "LIVE_REPORT", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReportReq extends ParamEntity {

        String id;
        String uid;
        String reason;
        int type;
    }

}
