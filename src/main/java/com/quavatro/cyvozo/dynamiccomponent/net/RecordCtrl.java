/*
 * Wraps two GETs on a user's live records: a paged list and a total count. Each one builds its
 * annotated private parameter object and pairs it with a typed response holder. It then hands
 * both, plus the caller's callback, to the shared requester, which returns an Observable of that
 * response.
 */
package com.quavatro.cyvozo.dynamiccomponent.net;

import com.quavatro.cyvozo.dynamiccomponent.entity.UserLiveRecordNumber;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRecordListModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class RecordCtrl {

    /**
     * Every argument is copied unchanged and nothing checks its range, so a negative or zero start
     * or count reaches the server as given.
     */
    public static Observable<HttpResponse2<LiveRecordListModel>> getRecordList(HttpCallback<HttpResponse2<LiveRecordListModel>> callback, int id, int type, int start, int count) {
        GetRecordListRequestParam param = new GetRecordListRequestParam();
        param.id = id;
        param.type = type;
        param.start = start;
        param.count = count;
        HttpResponse2<LiveRecordListModel> response = new HttpResponse2<>(LiveRecordListModel.class);
        return HttpRequester.requestGet(param, response, callback, (byte) 0);
    }

    /**
     * Uses the same kind of id field as getRecordList, but under a separate endpoint key.
     */
    public static Observable<HttpResponse2<UserLiveRecordNumber>> getRecordNumber(HttpCallback<HttpResponse2<UserLiveRecordNumber>> callback, int id) {
        RecordNumberRequest param = new RecordNumberRequest();
        param.id = id;
        HttpResponse2<UserLiveRecordNumber> response = new HttpResponse2<>(UserLiveRecordNumber.class);
        return HttpRequester.requestGet(param, response, callback, (byte) 0);
    }


    @ApiAnnotations.RequestSpec(urlKey = "RECORD_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetRecordListRequestParam extends ParamEntity {
        public int id;
        public int type;
        public int start;
        public int count;
    }

    @ApiAnnotations.RequestSpec(urlKey = "RECORD_NUMBER", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RecordNumberRequest extends ParamEntity {
        public int id;
    }

}
