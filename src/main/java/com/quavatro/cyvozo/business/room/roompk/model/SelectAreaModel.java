/*
 * Loads the list of selectable areas from PkNetManager and switches delivery to the Android main
 * thread, so subscribers can touch views directly.
 */
package com.quavatro.cyvozo.business.room.roompk.model;

import com.quavatro.cyvozo.business.room.roompk.entity.SelectAreaEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SelectAreaModel {

    public SelectAreaModel() {
    }

    public Observable<HttpResponse2<SelectAreaEntity>> loadSelectAreas() {
        return PkNetManager.getInstance()
                .fetchSelectArea()
                .observeOn(AndroidSchedulers.mainThread());
    }

}
