/*
 * Builds a live score query from a uid, live id and live time, then sends it as a GET through the
 * HttpClient bound to the application context. It returns an Observable typed to LiveScoreModel.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.entity.LiveScoreModel;
import com.quavatro.cyvozo.business.room.model.req.ReqLiveScoreParam;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * 直播间 打分  接口
 */
public class LiveScoreApi {

    public static Observable<HttpResponse2<LiveScoreModel>> requestLiveScore(int uid,String liveid,long live_time){
        ReqLiveScoreParam param = new ReqLiveScoreParam();
        param.uid = uid;
        param.liveid = liveid;
        param.live_time = live_time;

        HttpResponse2<LiveScoreModel> response = new HttpResponse2<>(LiveScoreModel.class);
        // Uses HttpClient directly rather than HttpRequester, with a null callback, so the result
        // comes only through the returned Observable.
        HttpClient httpClient = HttpClient.getInstance(AppContext.getContext());

        return httpClient.requestGet(param,response,null,(byte) 0);
    }
}
