/*
 * Repository side of the portrait contract: it calls UserPortraitApi and maps each HttpResponse2
 * to its UserPortraitEntity, running that mapping on the computation scheduler.
 */
package com.quavatro.cyvozo.business.user.edit.main.model;

import com.quavatro.cyvozo.business.user.edit.main.entity.UserPortraitEntity;
import com.quavatro.cyvozo.business.user.edit.main.view.UserPortraitContract;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class UserPortraitRepository implements UserPortraitContract.Repository {

    @Override
    public Observable<UserPortraitEntity> fetchUserPortrait(int _id, String _portraitNames, String _portrait) {
        return UserPortraitApi
                .requestUserPortrait(_id, _portraitNames, _portrait)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(UserPortraitRepository::extractData);
    }

    /**
     * Returns null for a null response or a missing entity, so subscribers receive a null item
     * instead of an error.
     */
    private static UserPortraitEntity extractData(HttpResponse2 response) {
        if (null == response || response.getResultEntity() == null) {
            return null;
        }
        return (UserPortraitEntity) response.getResultEntity();
    }
}
