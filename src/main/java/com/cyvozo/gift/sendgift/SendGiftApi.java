package com.cyvozo.gift.sendgift;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.sendgift.entity.HttpGiftSendModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;

import rx.Observable;

/**
 * Sends gifts to the back end (GROWTH_SEND_GIFT); the sender is the logged-in user the request's
 * common params name.
 */
public final class SendGiftApi {
    private SendGiftApi() {
    }

    /** Sends one gift to the room's host; comboCode ties the sends of one combo together. */
    public static Observable<HttpResponse2<HttpGiftSendModel>> sendGift(int liveUid, int giftId, String liveId, String comboCode) {
        SendGiftParam param = new SendGiftParam();
        param.live_uid = liveUid;
        param.gift_id = giftId;
        param.live_id = liveId;
        param.combo_code = comboCode;
        return HttpRequester.requestPost(param, new HttpResponse2<>(HttpGiftSendModel.class), null, (byte) 0);
    }

    /**
     * Sends the gift the gift wall picked (params) to the user liveUid; type names the kind of
     * send (1: to the creator of the record being replayed). The callback is told the answer.
     */
    public static Observable<HttpResponse2<HttpGiftSendModel>> sendGiftByType(HttpCallback callback, int liveUid, int type,
            GiftSendParams params) {
        TypedSendGiftParam param = new TypedSendGiftParam();
        param.live_uid = liveUid;
        param.type = type;
        param.gift_id = params.giftId;
        param.live_id = params.liveId;
        param.number = params.number;
        return HttpRequester.requestPost(param, new HttpResponse2<>(HttpGiftSendModel.class), callback, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_SEND_GIFT", urlBuilder = InkeURLBuilder.class)
    static class TypedSendGiftParam extends SendGiftParam {
        public int type;
        public int number;
    }

    /**
     * Sends one gift to each of several receivers (seats of a multi-user room); receiver is the one
     * the gift is shown for, from tags where the send started.
     */
    public static Observable<HttpResponse2<HttpGiftSendModel>> sendGiftToReceivers(long receiver, int giftId, String liveId,
                                                                                    ArrayList<Long> receivers, String from) {
        SendGiftToReceiversParam param = new SendGiftToReceiversParam();
        param.live_uid = (int) receiver;
        param.gift_id = giftId;
        param.live_id = liveId;
        param.receiver_list = receivers;
        param.from = from;
        return HttpRequester.requestPost(param, new HttpResponse2<>(HttpGiftSendModel.class), null, (byte) 0);
    }

    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_SEND_GIFT", urlBuilder = InkeURLBuilder.class)
    static class SendGiftToReceiversParam extends SendGiftParam {
        public ArrayList<Long> receiver_list;
        public String from;
    }

    @ApiAnnotations.RequestSpec(urlKey = "GROWTH_SEND_GIFT", urlBuilder = InkeURLBuilder.class)
    static class SendGiftParam extends ParamEntity {
        public int gift_id;
        public int live_uid;
        public String live_id;
        public String combo_code;
    }
}
