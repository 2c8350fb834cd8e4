/*
 * Supplies the ad list for a live room by returning the observable from LiveAdsNetManager
 * unchanged; subscribing, threading and checking the response are left to the caller.
 */
package com.quavatro.cyvozo.business.room.adsvideo.model;

import com.quavatro.cyvozo.business.room.adsvideo.AdsContract;
import com.quavatro.cyvozo.business.room.adsvideo.LiveAdsNetManager;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class LiveAdsListNetDataSource implements AdsContract.AdsListApi {


    @Override
    public Observable<HttpResponse2<LiveAdsListEntity>> requestAdsList(String liveId) {

        return LiveAdsNetManager.getLiveAdsList(liveId);
    }
}
