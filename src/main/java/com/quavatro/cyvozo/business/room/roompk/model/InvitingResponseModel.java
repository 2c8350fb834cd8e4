/*
 * Forwards refuse and accept replies to an invitation through PkNetManager to
 * BottomViewNetManager, where area ids 6 and 7 also send areaid, and delivers each result on the
 * Android main thread.
 */
package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import rx.Observable;

public class InvitingResponseModel {

    public  Observable<HttpResponse2<BaseModel>> refuseInviting(int inviterId, int areaid) {
        return PkNetManager.getInstance().refuseInviting(inviterId, areaid).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<HttpResponse2<BaseModel>> acceptInviting(int inviterId, int areaid) {
        return PkNetManager.getInstance().acceptInviting(inviterId, areaid).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
