/*
 * Implements the network side of ad playback. Red packet claims, play start and play close each
 * pass their arguments straight to LiveAdsNetManager and return its observable without subscribing
 * or checking the response, so presenters decide how results are handled.
 */
package com.quavatro.cyvozo.business.room.adsvideo.model;

import com.quavatro.cyvozo.business.room.adsvideo.AdsContract;
import com.quavatro.cyvozo.business.room.adsvideo.LiveAdsNetManager;
import com.quavatro.cyvozo.business.room.adsvideo.entity.ClosePlayAdsEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.GetRedEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.StartPlayAdsEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class NetAdsDataSource implements AdsContract.AdsNetApi {
    @Override
    public Observable<HttpResponse2<GetRedEntity>> requestGetRed(String liveId, String adsId, String seconds) {
        // The seconds value is forwarded as text without parsing or range checks.
        return LiveAdsNetManager.getRedPacket(liveId, adsId, seconds);
    }

    @Override
    public Observable<HttpResponse2<StartPlayAdsEntity>> requestStartPlay(String liveId, String adsId) {
        return LiveAdsNetManager.startPlayAds(liveId, adsId);
    }

    @Override
    public Observable<HttpResponse2<ClosePlayAdsEntity>> requestClosePlay(String liveId, String adsId) {
        return LiveAdsNetManager.closePlayAds(liveId, adsId);
    }
}
