package com.quavatro.cyvozo.business.room.proxy.floattingwindow.model;

import com.quavatro.cyvozo.business.room.proxy.RoomNetProxy;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.FloatingWindowContract;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.FloatingWindowLegacyContract;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * Data source of the native floating window container: the container request of RoomNetProxy
 * (live id, anchor, viewer's sex, level and verified rank, business type).
 */
public class FloatingWindowModel implements FloatingWindowLegacyContract.FloatingWindowApi,
        FloatingWindowContract.FloatingWindowRequestApi {

    @Override
    public Observable<HttpResponse2<FloatingWindowResultModel>> fetchWindow(String liveId, int publisher, int sex, int lvl, int rankVeri, int bzType) {
        return RoomNetProxy.getInstance().fetchFloatingWindowContainer(liveId, publisher, sex, lvl, rankVeri, bzType);
    }
}
