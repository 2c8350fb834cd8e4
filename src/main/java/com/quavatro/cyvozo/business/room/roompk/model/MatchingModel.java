package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.d_2;

public class MatchingModel {

    public d_2<HttpResponse2<BaseModel>> startMatching(int areaId) {
       // The scheduler from rx.a.b.a_2 is applied before the result is returned, so subscribers
       // receive results there.
       return PkNetManager.getInstance().startMatching(areaId).a(rx.a.b.a_2.a());
    }

}
