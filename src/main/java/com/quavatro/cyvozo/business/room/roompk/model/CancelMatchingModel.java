package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.d_2;

public class CancelMatchingModel {

    public  d_2<HttpResponse2<BaseModel>>  cancelMatching() {
       // Results are delivered on the scheduler from rx.a.b.a_2.
       return PkNetManager.getInstance().cancelMatching().a(rx.a.b.a_2.a());
    }
}
