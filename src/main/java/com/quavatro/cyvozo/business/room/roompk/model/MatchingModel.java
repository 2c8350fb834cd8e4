package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.Observable;

public class MatchingModel {

    public Observable<HttpResponse2<BaseModel>> startMatching(int areaId) {
       // The scheduler from rx.android.schedulers.AndroidSchedulers is applied before the result is returned, so subscribers
       // receive results there.
       return PkNetManager.getInstance().startMatching(areaId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

}
