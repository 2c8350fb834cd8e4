/*
 * Builds a guard-data request from a publisher id and a page number and sends it as a GET through
 * HttpRequester. The Observable is returned so the caller decides when to subscribe, and the reply
 * reaches the given handler as a GuardDataModel response.
 */
package com.quavatro.cyvozo.business.user.account.model;

import com.quavatro.cyvozo.business.user.account.model.entity.GuardDataModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.HttpCallback;

import rx.Observable;

public class RoomUserGuardApi {

    /**
     * 获取守护数据
     */
    public static Observable<HttpResponse2<GuardDataModel>> getGuard(HttpCallback handler, int creator_id, int publisher, int page) {
        UserRoomGuardParam param = new UserRoomGuardParam();
        param.publisher = publisher;
        param.page = page;
        return HttpRequester.requestGet(param, new HttpResponse2<GuardDataModel>(GuardDataModel.class), handler, (byte) 0);
    }
}
