/*
 * Thin pass-through over CreateRoomDataManager for the dance room; each method returns the
 * manager's Observable unchanged and the class holds no state of its own.
 */
package com.quavatro.cyvozo.business.room.model;

import com.quavatro.cyvozo.business.room.entity.DanceStartEntity;
import com.quavatro.cyvozo.business.room.entity.DanceWhiteListEntity;
import com.quavatro.cyvozo.business.room.model.manager.CreateRoomDataManager;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class DanceRoomModel {


    public rx.Observable<HttpResponse2<DanceWhiteListEntity>> getDanceWhiteList() {
        return CreateRoomDataManager.getDanceWhiteList();
    }


    public rx.Observable<HttpResponse2<DanceStartEntity>> getDanceStart() {
        return CreateRoomDataManager.getDanceStart();
    }

    /**
     * Delegates to CreateRoomDataManager.stopDance and yields only a BaseModel result.
     */
    public rx.Observable<HttpResponse2<BaseModel>> submitDanceAction() {
        return CreateRoomDataManager.stopDance();
    }


}
