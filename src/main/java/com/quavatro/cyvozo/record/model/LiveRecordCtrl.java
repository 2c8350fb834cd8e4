/*
 * Static entry points for the record HTTP requests. Each method fills a private ParamEntity
 * subclass, whose RequestSpec annotation supplies the URL key and builder. It hands that object to
 * HttpRequester with an HttpResponse2 naming the expected entity class, then returns the
 * Observable it gets back. The public fields of each parameter class are the request parameters.
 * Reads go through requestGet, while deleteRecord and joinRecord go through requestPost, and every
 * call passes (byte) 0 as the last argument.
 */
package com.quavatro.cyvozo.record.model;

import com.quavatro.cyvozo.business.room.entity.live.JoinRecordResult;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRecordListModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.record.model.entity.LiveRecordUsersModel;
import com.quavatro.cyvozo.record.model.entity.LiveRecordViewedNumber;

import rx.Observable;

public class LiveRecordCtrl {
    /**
     * No method passes a URL itself; the endpoint for each request comes only from the urlKey in
     * its parameter class's annotation, RECORD_VIEWED_NUMBER here.
     */
    @ApiAnnotations.RequestSpec(urlKey = "RECORD_VIEWED_NUMBER", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RecordViewedNoRequest extends ParamEntity {
        public String id;
    }

    public static Observable<HttpResponse2<LiveRecordViewedNumber>> getViewedNumber(HttpCallback<HttpResponse2<LiveRecordViewedNumber>> callback,
                                                                             String id) {
        RecordViewedNoRequest request = new RecordViewedNoRequest();
        request.id = id;

        // The raw HttpResponse2 is built with the entity class that matches the Observable's type
        // parameter, here LiveRecordViewedNumber.
        return HttpRequester.requestGet(request, new HttpResponse2(LiveRecordViewedNumber.class),
                callback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "RECORD_USERS", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetRecordUsersRequestParam extends ParamEntity {
        public String id;
    }

    /**
     * Same parameter class and endpoint as fetchRecordUsersSilently; only this one passes a
     * callback to HttpRequester.
     */
    public static Observable<HttpResponse2<LiveRecordUsersModel>> getRecordUsers(
            HttpCallback<HttpResponse2<LiveRecordUsersModel>> callback, String liveRecordId) {
        GetRecordUsersRequestParam param = new GetRecordUsersRequestParam();
        param.id = liveRecordId;

        return HttpRequester
                .requestGet(param, new HttpResponse2(LiveRecordUsersModel.class), callback, (byte) 0);
    }

    /**
     * Same request as getRecordUsers, but without a callback.
     */
    public static Observable<HttpResponse2<LiveRecordUsersModel>> fetchRecordUsersSilently(
            String liveRecordId) {
        GetRecordUsersRequestParam param = new GetRecordUsersRequestParam();
        param.id = liveRecordId;

        // With a null callback, the returned Observable is the caller's only way to get the users
        // list.
        return HttpRequester
                .requestGet(param, new HttpResponse2(LiveRecordUsersModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "RECORD_CIRCLE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetRecordCircleRequestParam extends ParamEntity {
        /**
         * multiaddr starts at 1 and no method changes it, so every circle request sends 1.
         */
        public int multiaddr = 1;
        public int count;
        public int start;
    }

    /**
     * start and count are copied as given, with no range check, so zero or negative values reach
     * the request unchanged.
     */
    public static Observable<HttpResponse2<LiveRecordListModel>> getRecordCircle(
            HttpCallback<HttpResponse2<LiveRecordListModel>> observer, int start, int count) {

        GetRecordCircleRequestParam param = new GetRecordCircleRequestParam();
        param.start = start;
        param.count = count;

        return HttpRequester.requestGet(param, new HttpResponse2(LiveRecordListModel.class), observer,
                (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "RECORD_LIST", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetRecordListRequestParam extends ParamEntity {
        public int count;
        public int id;
        public int start;
        public int type;
    }

    /**
     * Unlike the String ids elsewhere in this class, id is an int here; it is sent along with
     * type, start and count exactly as passed.
     */
    public static Observable<HttpResponse2<LiveRecordListModel>> getRecordList(
            HttpCallback<HttpResponse2<LiveRecordListModel>> callback, int id, int type, int start,
            int count) {
        GetRecordListRequestParam param = new GetRecordListRequestParam();
        param.id = id;
        param.type = type;
        param.start = start;
        param.count = count;

        return HttpRequester.requestGet(param, new HttpResponse2(LiveRecordListModel.class), callback,
                (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "RECORD_DELETE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class DeleteRecordRequestParam extends ParamEntity {
        public String id;
    }

    public static Observable<HttpResponse2<BaseModel>> deleteRecord(
            HttpCallback<HttpResponse2<BaseModel>> callback, String id) {
        DeleteRecordRequestParam param = new DeleteRecordRequestParam();
        param.id = id;

        // Deleting uses POST and expects a plain BaseModel back.
        return HttpRequester
                .requestPost(param, new HttpResponse2(BaseModel.class), callback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "RECORD_JOIN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class JoinRecordRequestParam extends ParamEntity {
        public String id;
    }

    public static Observable<HttpResponse2<JoinRecordResult>> joinRecord(
            HttpCallback<HttpResponse2<JoinRecordResult>> callback, String id) {

        JoinRecordRequestParam param = new JoinRecordRequestParam();
        param.id = id;

        // Joining also uses POST; its reply is typed as JoinRecordResult.
        return HttpRequester
                .requestPost(param, new HttpResponse2(JoinRecordResult.class), callback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "RECORD_INFO", urlBuilder = InkeDefaultURLBuilder.class)
    private static class RecordInfoRequestParam extends ParamEntity {
        public String id;
    }

    /**
     * A single record is fetched with the same LiveRecordListModel entity that getRecordCircle and
     * getRecordList return.
     */
    public static Observable<HttpResponse2<LiveRecordListModel>> getRecordInfo(
            HttpCallback<HttpResponse2<LiveRecordListModel>> callback, String id) {
        RecordInfoRequestParam param = new RecordInfoRequestParam();
        param.id = id;

        return HttpRequester.requestGet(param, new HttpResponse2(LiveRecordListModel.class), callback,
                (byte) 0);
    }
}
