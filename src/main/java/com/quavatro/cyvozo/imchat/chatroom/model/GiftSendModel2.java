/*
 * Sends a gift through SendGiftApi and turns the HTTP response into an HttpGiftSendModel, so
 * callers receive a model rather than a raw response.
 */
package com.quavatro.cyvozo.imchat.chatroom.model;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.cyvozo.gift.sendgift.SendGiftApi;
import com.cyvozo.gift.sendgift.entity.HttpGiftSendModel;
import com.quavatro.cyvozo.imchat.chatroom.GiftContract;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class GiftSendModel2 implements GiftContract.GiftSender {

    @Override
    public Observable<HttpGiftSendModel> sendGift(int count, int toCreator, GiftSendParams params) {
        // Results are mapped on the computation scheduler. A failed or empty response still
        // arrives as a model whose dm_error carries the error code.
        return SendGiftApi.sendGiftByType(null, count, toCreator, params)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(response -> parseGiftResult(response));
    }

    /**
     * Success needs a non-null response, isSuccess() and a result entity; the entity is then cast
     * and returned as is.
     */
    private static HttpGiftSendModel parseGiftResult(HttpResponse2 response){
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            return (HttpGiftSendModel) response.getResultEntity();
        }
        // A null response also reaches this line; it gets -1, so it never reads as a success.
        HttpGiftSendModel model = new HttpGiftSendModel();
        model.dm_error = response != null ? response.getErrorCode() : -1;
        return model;
    }
}
