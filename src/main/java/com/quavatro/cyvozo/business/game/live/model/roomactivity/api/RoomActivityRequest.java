/*
 * Builds one request parameter entity per room-activity call and issues it through
 * HttpRequester.requestGet. Each static method copies its arguments into the public fields of a
 * Req*Param class, whose RequestSpec annotation selects the endpoint. It pairs that entity with a
 * new HttpResponse built from the expected model class. The methods are package-private; in the
 * code here only RoomActivityApi calls them, and it passes a null callback each time.
 */
package com.quavatro.cyvozo.business.game.live.model.roomactivity.api;

import com.quavatro.cyvozo.business.game.live.model.roomactivity.request.ReqGameRewardStatusParam;
import com.quavatro.cyvozo.business.game.live.model.roomactivity.request.ReqGameTeamUrlParam;
import com.quavatro.cyvozo.business.game.live.model.roomactivity.request.ReqGameUserInfoParam;
import com.quavatro.cyvozo.business.game.live.model.roomactivity.request.ReqGrabRedPacketParam;
import com.quavatro.cyvozo.business.game.live.publicchat.GameBusinessUserInfoModel;
import com.quavatro.cyvozo.business.game.live.rocket.GameGrabRedPacketModel;
import com.quavatro.cyvozo.business.game.live.rocket.GameRewardStatusModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamUrlModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import rx.Observable;

public class RoomActivityRequest {
    /**
     * Produces a GET for the reward status, with liveid and live_uid copied unchanged into
     * ReqGameRewardStatusParam.
     */
    static Observable<HttpResponse<GameRewardStatusModel>> requestRewardStatus(String liveid, int live_uid, HttpCallback<HttpResponse<GameRewardStatusModel>> callback) {
        ReqGameRewardStatusParam rewardStatusParam = new ReqGameRewardStatusParam();
        rewardStatusParam.liveid = liveid;
        rewardStatusParam.live_uid = live_uid;
        // The raw HttpResponse built from the model class is an unchecked conversion that lets the
        // result match the typed Observable return type. The same (byte) 0 argument is passed by
        // every method in this class.
        return HttpRequester.requestGet(rewardStatusParam, new HttpResponse(GameRewardStatusModel.class), callback, (byte) 0);
    }

    static Observable<HttpResponse<GameGrabRedPacketModel>> requestGrabRedPacket(String liveid, String bid, String business, HttpCallback<HttpResponse<GameGrabRedPacketModel>> callback) {
        ReqGrabRedPacketParam rewardStatusParam = new ReqGrabRedPacketParam();
        rewardStatusParam.liveid = liveid;
        rewardStatusParam.bid = bid;
        rewardStatusParam.business = business;
        return HttpRequester.requestGet(rewardStatusParam, new HttpResponse(GameGrabRedPacketModel.class), callback, (byte) 0);
    }

    static Observable<HttpResponse<GameBusinessUserInfoModel>> requestUserInfo(int tuid, int luid, String liveid, String tab_key, String from, HttpCallback<HttpResponse<GameBusinessUserInfoModel>> callback) {
        ReqGameUserInfoParam teamCarModelParam = new ReqGameUserInfoParam();
        // The caller's first int, named tuid, is stored in the param's id field, not in a field of
        // the same name.
        teamCarModelParam.id = tuid;
        teamCarModelParam.luid = luid;
        teamCarModelParam.liveid = liveid;
        teamCarModelParam.from = from;
        teamCarModelParam.tab_key = tab_key;
        return HttpRequester.requestGet(teamCarModelParam, new HttpResponse(GameBusinessUserInfoModel.class), callback, (byte) 0);
    }

    static Observable<HttpResponse<GameTeamUrlModel>> requestTeamUrl(int anchor, HttpCallback<HttpResponse<GameTeamUrlModel>> callback) {
        ReqGameTeamUrlParam teamCarModelParam = new ReqGameTeamUrlParam();
        teamCarModelParam.anchor = anchor;
        return HttpRequester.requestGet(teamCarModelParam, new HttpResponse(GameTeamUrlModel.class), callback, (byte) 0);
    }

}
