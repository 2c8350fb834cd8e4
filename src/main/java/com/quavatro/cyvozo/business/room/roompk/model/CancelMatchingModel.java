/*
 * Requests cancellation of PK matching through the PkNetManager singleton, which posts via
 * BottomViewNetManager with the current live model's liveid and no area id.
 */
package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.Observable;

public class CancelMatchingModel {

    public  Observable<HttpResponse2<BaseModel>>  cancelMatching() {
       // Results are delivered on the scheduler from rx.android.schedulers.AndroidSchedulers.
       return PkNetManager.getInstance().cancelMatching().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
