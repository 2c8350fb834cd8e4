/*
 * Sends a free gift as a GET request keyed GROWTH_SEND_GIFT and returns an Observable of the
 * response parsed into FreeGiftSendModel. The uid is filled from the logged-in user; the caller
 * supplies live_uid, gift id, live id and combo code.
 */
package com.quavatro.cyvozo.business.room.freegift.api;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.freegift.model.FreeGiftSendModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class FreeGiftSendApi {

    public static Observable<HttpResponse2<FreeGiftSendModel>> sendFreeGift(int live_uid, int gift_id, String live_id, String combo_code) {
        SendFreeGiftParam param = new SendFreeGiftParam();
        param.gift_id = gift_id;
        param.live_uid = live_uid;
        param.live_id = live_id;
        param.combo_code = combo_code;
        param.uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        return HttpRequester.requestGet(param, new HttpResponse2(FreeGiftSendModel.class), null, (byte) 0);
    }
}
