/*
 * Static factories that build a parameter entity for each team car call, copy the arguments into
 * its public fields, and pass it to the shared HttpClient's requestGet. Each also passes an
 * HttpResponse2 wrapper made from the model class. The returned Observable carries the response,
 * and the optional callback argument is passed through unchanged.
 */
package com.quavatro.cyvozo.business.game.live.teamcar.teamcar.api;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamBeatModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamCarSetModel;
import com.quavatro.cyvozo.business.game.live.teamcar.teamcar.request.GameTeamBeatParam;
import com.quavatro.cyvozo.business.game.live.teamcar.teamcar.request.GameTeamCommentParam;
import com.quavatro.cyvozo.business.game.live.teamcar.teamcar.request.GameTeamParam;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class TeamCarRequests {
    public static Observable<HttpResponse2<GameTeamCarSetModel>> newTeamCarSetRequest(String liveId, int liveUid, HttpCallback<HttpResponse2<GameTeamCarSetModel>> httpCallback) {
        GameTeamParam gameTeamParam = new GameTeamParam();
        gameTeamParam.live_id = liveId;
        try {
            // Concatenating with an empty string turns the int id into text, so 1024 becomes
            // "1024". The catch falls back to an empty id.
            gameTeamParam.live_uid = liveUid + "";
        } catch (Exception e) {
            e.printStackTrace();
            gameTeamParam.live_uid = "";
        }
        // The HttpResponse2 is constructed raw from the model class, so its match with the
        // declared generic return type is unchecked.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(gameTeamParam, new HttpResponse2(GameTeamCarSetModel.class), httpCallback, (byte) 0);
    }

    public static Observable<HttpResponse2<BaseModel>> newCommentRequest(String commentType, String operType, int anchorId, int orderId, int star, String content, HttpCallback<HttpResponse2<BaseModel>> httpCallback) {
        GameTeamCommentParam gameTeamCommentParam = new GameTeamCommentParam();
        gameTeamCommentParam.comment_type = commentType;
        gameTeamCommentParam.oper_type = operType;
        gameTeamCommentParam.anchor_id = anchorId;
        gameTeamCommentParam.order_id = orderId;
        gameTeamCommentParam.star = star;
        gameTeamCommentParam.content = content;
        // Arguments are copied unchanged, so star and content reach the request exactly as the
        // caller passed them. anchor_ids is left null.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(gameTeamCommentParam, new HttpResponse2(BaseModel.class), httpCallback, (byte) 0);
    }

    public static Observable<HttpResponse2<GameTeamBeatModel>> newBeatRequest(String liveId, String uid, String type, String rid, HttpCallback<HttpResponse2<GameTeamBeatModel>> httpCallback) {
        GameTeamBeatParam gameTeamBeatParam = new GameTeamBeatParam();
        gameTeamBeatParam.liveid = liveId;
        gameTeamBeatParam.uid = uid;
        gameTeamBeatParam.type = type;
        gameTeamBeatParam.rid = rid;
        // Its parameters are sent in the order liveid, uid, type, rid.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(gameTeamBeatParam, new HttpResponse2(GameTeamBeatModel.class), httpCallback, (byte) 0);
    }
}
