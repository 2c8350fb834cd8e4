/*
 * Interfaces for sending a luck tag. sendLuckTag(uid, tagType) returns an Observable of BaseModel,
 * and the view is told onStart and then onFinish(uid, type).
 */
package com.quavatro.cyvozo.business.neighbour.domain;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import rx.Observable;

public interface NeighbourContract {
    interface LuckTagApi {
        Observable<BaseModel> sendLuckTag(int uid, int tagType);
    }

    interface ResultCallback {
        void onResult(BaseModel baseModel);
    }

    interface ViewCallback {
        void onStart();
        void onFinish(int uid, int type);
    }
}
