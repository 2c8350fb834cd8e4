/*
 * Defines the two sides of location editing: LocationApi supplies RxJava observables that load a
 * user's location info by uid and post an edited copy, and LocationView receives the loaded data,
 * plain messages and the outcome of a post.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.contract;

import com.quavatro.cyvozo.component.api.entity.AllLocationInfoEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * 地理位置编辑所需要的数据接口和view
 */
public interface LocationContract {
    interface LocationApi {
        Observable<HttpResponse2<AllLocationInfoEntity>> getLocationInfo(int uid);
        Observable<HttpResponse2<BaseModel>> postLocationInfo(AllLocationInfoEntity request);
    }

    interface LocationView {
        void setData(AllLocationInfoEntity.AllLocationInfoData entity);

        void showMessage(String toast);

        void showResult(String message, boolean success);
    }
}
