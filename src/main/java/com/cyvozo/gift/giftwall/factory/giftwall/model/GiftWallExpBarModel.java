/*
 * Fetches experience bar data for a given type, and keeps the last experience model and a count
 * that callers set and read back. requestExp reports every outcome through the callback on the
 * main thread. On success it passes the entity with its mapped error code; when the request
 * errors, fails or returns no entity, it passes null with -1.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.model;

import com.cyvozo.gift.giftwall.factory.giftwall.ExpContract;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftWallExpBarNetManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ExpModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;
import com.quavatro.cyvozo.network.http.ErrorCodeUtil;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Subscriber;

/**
 * Description 经验值接口获取
 */

public class GiftWallExpBarModel implements ExpContract.ExpModelSource {

    private ExpModel expModel;

    private int expStatus;

    @Override
    public void requestExp(final HttpCallback<ExpModel> callback, String type) {
        // observeOn moves every callback below onto the Android main thread.
        GiftWallExpBarNetManager.fetchExpBar(type).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // With a null callback, errors and responses are both dropped without notice.
                if (callback == null) {
                    return;
                }
                callback.onResult(null, -1);
            }

            @Override
            public void onNext(Object object) {
                // The raw Subscriber hands over an Object, which is cast here to the expected
                // response type.
                handleResponse((HttpResponse<ExpModel>) object);
            }

            public void handleResponse(HttpResponse<ExpModel> response) {
                if (callback == null) {
                    return;
                }
                // A success flag alone is not enough: a missing entity is also reported as null
                // with -1.
                if (response.isSuccess() && response.getResultEntity() != null) {
                    callback.onResult(response.getResultEntity(), ErrorCodeUtil.getErrorCode(response.getErrorCode()));
                } else {
                    callback.onResult(null, -1);
                }
            }
        });
    }

    @Override
    public void setExp(ExpModel expModel) {
        this.expModel = expModel;
    }

    @Override
    public ExpModel getExp() {
        return expModel;
    }

    /**
     * The count is stored in expStatus and returned unchanged by getCount.
     */
    @Override
    public void setCount(int count) {
        this.expStatus = count;
    }

    @Override
    public int getCount() {
        return expStatus;
    }
}
