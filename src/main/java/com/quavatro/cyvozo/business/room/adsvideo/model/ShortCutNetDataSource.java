/*
 * Backs the short-cut flow. Finish-play and short-cut record requests go straight to
 * LiveAdsNetManager, while uploadPicture only writes a bitmap to disk and emits the path, so the
 * actual upload is left to whoever subscribes.
 */
package com.quavatro.cyvozo.business.room.adsvideo.model;

import android.graphics.Bitmap;

import com.cyvozo.gift.bitmap.BitmapUtils;
import com.quavatro.cyvozo.business.room.adsvideo.AdsContract;
import com.quavatro.cyvozo.business.room.adsvideo.LiveAdsNetManager;
import com.quavatro.cyvozo.business.room.adsvideo.entity.FinishPlayAdsEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.ShortCutEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.functions.Func1;
import rx.Observable;

public class ShortCutNetDataSource implements AdsContract.ExtraAdsApi {


    @Override
    public Observable<HttpResponse2<FinishPlayAdsEntity>> requestFinishPlay(String liveId, String slotId) {
        return LiveAdsNetManager.finishPlayAds(liveId, slotId);
    }

    @Override
    public Observable uploadPicture(final String path, final Bitmap bitmap) {

        // emits the path only if the bitmap could be saved there; the bitmap is recycled afterwards
        return Observable.just(path).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String path) {
                // Saving happens when the filter runs, which is at subscription time, on whatever
                // scheduler the subscriber chooses.
                boolean saveFile = BitmapUtils.saveBitmap(path, bitmap);
                // The bitmap is recycled whether or not the save worked, so callers must not draw
                // or reuse it after passing it in.
                if (BitmapUtils.isBitmapValid(bitmap) && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return saveFile;
            }
        });

    }

    @Override
    public Observable<HttpResponse2<ShortCutEntity>> requestShortCut(String liveId, String adsId, int utype, String url) {
        return LiveAdsNetManager.sendShortCut(liveId, adsId, utype, url);
    }
}
