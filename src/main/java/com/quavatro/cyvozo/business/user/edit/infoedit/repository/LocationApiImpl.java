/*
 * Implements LocationContract's data side by delegating straight to the static UserInfoNetApi
 * calls, one to load all location info for a uid and one to post an edited AllLocationInfoEntity.
 * No caching, mapping or error handling is added, so the observables reach the presenter
 * unchanged.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.repository;

import com.quavatro.cyvozo.business.user.edit.infoedit.UserInfoNetApi;
import com.quavatro.cyvozo.business.user.edit.infoedit.contract.LocationContract;
import com.quavatro.cyvozo.component.api.entity.AllLocationInfoEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class LocationApiImpl implements LocationContract.LocationApi{
    @Override
    public Observable<HttpResponse2<AllLocationInfoEntity>> getLocationInfo(int uid) {
        return UserInfoNetApi.getAllLocation(uid);
    }

    @Override
    public Observable<HttpResponse2<BaseModel>> postLocationInfo(AllLocationInfoEntity request) {
        return UserInfoNetApi.postAllLocation(request);
    }
}
