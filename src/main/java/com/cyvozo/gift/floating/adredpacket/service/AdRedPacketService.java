/*
 * Turns each Observable from AdRedPacketDomain into ResultCallback calls. The subscriber unwraps
 * HttpResponse2: if the response reports success and carries a result entity, the entity goes to
 * the callback with the code mapped through ErrorCodeUtil. Otherwise, and on any stream error, the
 * callback gets null and -1. Completion does nothing, so a stream that ends without emitting never
 * invokes the callback.
 */
package com.cyvozo.gift.floating.adredpacket.service;

import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.cyvozo.gift.floating.adredpacket.domain.AdRedPacketDomain;
import com.cyvozo.gift.floating.adredpacket.entity.AdRedPacketResultModel;
import com.quavatro.cyvozo.network.http.ErrorCodeUtil;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * Each call observes on the scheduler from AndroidSchedulers.mainThread() and reports its outcome through the callback.
 */
public class AdRedPacketService implements AdRedPacketApi {

    @Override
    public void agreePushRedPacket(String liveid, String tid, int agree, final ResultCallback<AdRedPacketResultModel> callback) {
        AdRedPacketDomain.agreePushRedPacket(liveid, tid, agree)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<AdRedPacketResultModel>) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A stream error is reported with the same null and -1 as an unsuccessful
                        // response, so callers cannot tell the two cases apart.
                        callback.onResult(null, -1);
                    }

                    public void handleResponse(HttpResponse2<AdRedPacketResultModel> response) {
                        // Both checks must hold: a response that reports success but has no entity
                        // still yields null and -1.
                        if (response.isSuccess() && response.getResultEntity() != null) {
                            callback.onResult(response.getResultEntity(), ErrorCodeUtil.getErrorCode(response.getErrorCode()));
                        } else {
                            callback.onResult(null, -1);
                        }
                    }
                });

    }

    /**
     * Handled the same way as agreePushRedPacket, but for the reward request; each emitted
     * response produces one callback call.
     */
    @Override
    public void getPushRedPacket(String liveid, String tid, final ResultCallback<AdRedPacketResultModel> callback) {
        AdRedPacketDomain.getPushRedPacket(liveid, tid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse2<AdRedPacketResultModel>) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onResult(null, -1);
                    }

                    public void handleResponse(HttpResponse2<AdRedPacketResultModel> response) {
                        if (response.isSuccess() && response.getResultEntity() != null) {
                            callback.onResult(response.getResultEntity(), ErrorCodeUtil.getErrorCode(response.getErrorCode()));
                        } else {
                            callback.onResult(null, -1);
                        }
                    }
                });
    }
}
