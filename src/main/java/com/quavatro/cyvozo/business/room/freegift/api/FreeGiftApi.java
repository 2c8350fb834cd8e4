/*
 * Static helpers that fill a request parameter object, send it as a GET through HttpRequester and
 * return an Rx Observable of the response. Both public calls copy their arguments into the
 * parameter, set sender to the uid of the logged-in user from LoginService, and pass it to the
 * shared send step. The URL comes from the RequestSpec annotation on each parameter class, so the
 * two calls differ in endpoint and in the extra receiver list.
 */
package com.quavatro.cyvozo.business.room.freegift.api;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import rx.Observable;

public class FreeGiftApi {
    public static Observable<HttpResponse2> sendPolyChat(String combo_code, int gift_id, String live_id, int receiver) {
        PolyChatParam param = new PolyChatParam();
        param.receiver = receiver;
        param.gift_id = gift_id;
        param.live_id = live_id;
        param.sender = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        param.combo_code = combo_code;
        return send(param);
    }

    public static Observable<HttpResponse2> sendBagGiftEnd(String combo_code, int gift_id, String live_id, int receiver, ArrayList receiver_list) {
        BagGiftSendEndParam param = new BagGiftSendEndParam();
        param.receiver = receiver;
        param.gift_id = gift_id;
        param.live_id = live_id;
        param.sender = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        param.combo_code = combo_code;
        param.receiver_list = receiver_list;
        return send(param);
    }

    private static Observable<HttpResponse2> send(ParamEntity param) {
        // The response is parsed only into BaseModel, so no call-specific payload type is read for
        // either call.
        return HttpRequester.requestGet(param, new HttpResponse2(BaseModel.class), null, (byte) 0);
    }
}
