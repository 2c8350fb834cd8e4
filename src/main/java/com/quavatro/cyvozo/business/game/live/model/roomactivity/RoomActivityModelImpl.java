/*
 * Implements RoomActivityModel by turning each RoomActivityApi Observable into a single callback
 * delivered on the Android main thread. All four methods follow one pattern. A successful
 * HttpResponse with a non-null entity yields the entity plus ResultCodeMapper.normalizeCode of its
 * error code. Any other response, or a stream error, yields null with -1. getRewardStatus and
 * grabRedPacket drop their Subscription, while getUserInfo and getTeamUrl return it so the caller
 * can unsubscribe.
 */
package com.quavatro.cyvozo.business.game.live.model.roomactivity;

import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.quavatro.cyvozo.business.game.live.model.ResultCodeMapper;
import com.quavatro.cyvozo.business.game.live.model.roomactivity.api.RoomActivityApi;
import com.quavatro.cyvozo.business.game.live.publicchat.GameBusinessUserInfoModel;
import com.quavatro.cyvozo.business.game.live.rocket.GameGrabRedPacketModel;
import com.quavatro.cyvozo.business.game.live.rocket.GameRewardStatusModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamUrlModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * Keeps no state: every call goes through the RoomActivityApi singleton and nothing is held
 * between calls.
 */
public class RoomActivityModelImpl implements RoomActivityModel {
    @Override
    public void getRewardStatus(String liveid, int live_uid, ResultCallback<GameRewardStatusModel> callback) {
        // observeOn moves onNext and onError to the main thread, so the callback may touch views.
        // The Subscription is not returned, so the caller cannot cancel this request.
        RoomActivityApi.getInstance().getRewardStatus(liveid, live_uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse<GameRewardStatusModel>>() {
                    @Override
                    public void onNext(HttpResponse<GameRewardStatusModel> response) {
                        // All three checks are needed: a null response, a response whose isSuccess
                        // is false, or a missing entity each go to the failure branch instead of
                        // handing the caller a partial result.
                        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                            // The error code is normalized only on success; the failure branches
                            // report the fixed -1.
                            callback.onResult(response.getResultEntity(), ResultCodeMapper.normalizeCode(response.getErrorCode()));
                        } else {
                            // An unsuccessful or null response is reported as (null, -1), the same
                            // pair as a stream error, so the callback gets no way to tell the two
                            // apart.
                            callback.onResult(null, -1);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // On a network or parse error the callback gets the null/-1 failure result.
                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null, -1);
                    }
                });
    }

    @Override
    public void grabRedPacket(String liveid, String bid, String business, ResultCallback<GameGrabRedPacketModel> callback) {
        // Follows the same flow as getRewardStatus: the grab result arrives on the main thread and
        // no Subscription is kept.
        RoomActivityApi.getInstance().grabRedPacket(liveid, bid, business)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse<GameGrabRedPacketModel>>() {
                    @Override
                    public void onNext(HttpResponse<GameGrabRedPacketModel> response) {
                        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                            callback.onResult(response.getResultEntity(), ResultCodeMapper.normalizeCode(response.getErrorCode()));
                        } else {
                            callback.onResult(null, -1);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null, -1);
                    }
                });
    }

    @Override
    public Subscription getUserInfo(int tuid, int luid, String liveid, String tab_key, String from, ResultCallback<GameBusinessUserInfoModel> callback) {
        // Returns the Subscription so the caller can unsubscribe before the response arrives,
        // after which the callback no longer fires. The first int, named tuid here, ends up in the
        // request's id field.
        return RoomActivityApi.getInstance().getBusinessUserInfo(tuid, luid, liveid, tab_key, from)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse<GameBusinessUserInfoModel>>() {
                    @Override
                    public void onNext(HttpResponse<GameBusinessUserInfoModel> response) {
                        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                            callback.onResult(response.getResultEntity(), ResultCodeMapper.normalizeCode(response.getErrorCode()));
                        } else {
                            callback.onResult(null, -1);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null, -1);
                    }
                });
    }

    @Override
    public Subscription getTeamUrl(int anchor, ResultCallback<GameTeamUrlModel> callback) {
        // Returns the Subscription like getUserInfo does. The int argument becomes the anchor
        // field of ReqGameTeamUrlParam.
        return RoomActivityApi.getInstance().getTeamUrl(anchor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse<GameTeamUrlModel>>() {
                    @Override
                    public void onNext(HttpResponse<GameTeamUrlModel> response) {
                        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
                            callback.onResult(response.getResultEntity(), ResultCodeMapper.normalizeCode(response.getErrorCode()));
                        } else {
                            callback.onResult(null, -1);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null, -1);
                    }
                });
    }
}
