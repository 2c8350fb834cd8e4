package com.quavatro.cyvozo.business.game.live.kingcard;

import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * Requests of the player's game card shown in the game room.
 */
public class KingCardNetManager {

    /** The card of the given user; the request is made when the Observable is subscribed. */
    public static Observable<HttpResponse2<KingCardModel>> getKingCardInfo(int uid) {
        ReqKingCardParam param = new ReqKingCardParam();
        param.uid = uid;
        return HttpRequester.requestGet(param, new HttpResponse2(KingCardModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "GAME_CARD_PURPOSE", urlBuilder = InkeDefaultURLBuilder.class)
    static class ReqKingCardParam extends ParamEntity {
        public int uid;
    }
}
