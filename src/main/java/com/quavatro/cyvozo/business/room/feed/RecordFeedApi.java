/*
 * Wraps a single GET request for a recorded live's feed: the live id is copied into a
 * ReqGetRecordFeedInfoParam, and the response is returned as an Observable of HttpResponse2 typed
 * to RecordFeedInfoResultModel.
 */
package com.quavatro.cyvozo.business.room.feed;

import com.quavatro.cyvozo.business.room.entity.RecordFeedInfoResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class RecordFeedApi {

    /**
     *获取录播动态
     * @param liveid 直播id
     */
    public static Observable<HttpResponse2<RecordFeedInfoResultModel>> getRecordFeedInfo(String liveid) {
        ReqGetRecordFeedInfoParam entity = new ReqGetRecordFeedInfoParam();
        entity.liveid = liveid;
        return HttpRequester.requestGet(entity, new HttpResponse2(RecordFeedInfoResultModel.class), null, (byte) 0);
    }
}
