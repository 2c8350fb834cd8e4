package com.quavatro.cyvozo.business.fmroom.presenter;

import com.quavatro.cyvozo.business.fmroom.entity.FmGiftWallModel;
import com.quavatro.cyvozo.business.fmroom.giftwall.GiftWallDataReceiver;
import com.quavatro.cyvozo.business.fmroom.model.FmRoomModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the FM room's gift wall (FmRoomModel.getGiftWall) and hands the list to its receiver on
 * the main thread; destroy drops a load that is still running.
 */
public class FmGiftWallController {
    private final GiftWallDataReceiver receiver;
    private Subscription loading;

    public FmGiftWallController(GiftWallDataReceiver receiver) {
        this.receiver = receiver;
    }

    public void loadGifts() {
        destroy();
        loading = FmRoomModel.getGiftWall()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse2<FmGiftWallModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(HttpResponse2<FmGiftWallModel> response) {
                        FmGiftWallModel model = response == null || !response.isSuccess() ? null : response.getResultEntity();
                        if (model != null && model.data != null) {
                            receiver.setGiftWallData(model.data);
                        }
                    }
                });
    }

    public void destroy() {
        if (loading != null && !loading.isUnsubscribed()) {
            loading.unsubscribe();
        }
        loading = null;
    }
}
