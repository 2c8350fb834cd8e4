/*
 * Lazily created singleton that forwards live score requests to LiveScoreApi. getInstance uses
 * double-checked locking on a volatile field, so concurrent first calls still build one instance.
 */
package com.quavatro.cyvozo.business.room.model.manager;

import com.quavatro.cyvozo.business.room.entity.LiveScoreModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * 直播间 打分
 */
public class LiveScoreManager {
    private static volatile LiveScoreManager instance = null;

    public static LiveScoreManager getInstance() {
        if (instance == null) {
            synchronized (LiveScoreManager.class) {
                if (instance == null) {
                    instance = new LiveScoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * The mwsid argument is sent as the request's live_time.
     */
    public Observable<HttpResponse2<LiveScoreModel>> getLiveScore(int liveUid,String liveId,long mwsid){
        return LiveScoreApi.requestLiveScore(liveUid,liveId,mwsid);
    }




}
