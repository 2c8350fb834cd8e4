/*
 * A lazily created singleton that turns team car call arguments into request Observables by
 * handing each method to the matching TeamCarRequests factory. It holds no state besides the
 * instance. Each factory receives null for its callback, and callers such as TeamCarServiceImpl
 * subscribe to the returned Observable.
 */
package com.quavatro.cyvozo.business.game.live.teamcar.teamcar.api;

import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamBeatModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamCarSetModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public final class TeamCarApi {
    private static TeamCarApi instance;

    private TeamCarApi() {
    }

    public static TeamCarApi getInstance() {
        // The outer test skips locking once the instance exists, and the inner test keeps two
        // racing threads from both constructing it.
        if (instance == null) {
            synchronized (TeamCarApi.class) {
                if (instance == null) {
                    instance = new TeamCarApi();
                }
            }
        }
        return instance;
    }

    public Observable<HttpResponse2<GameTeamCarSetModel>> fetchTeamCarSet(String liveId, int liveUid) {
        return TeamCarRequests.newTeamCarSetRequest(liveId, liveUid, null);
    }

    public Observable<HttpResponse2<BaseModel>> postComment(String commentType, String operType, int anchorId, int orderId, int star, String content) {
        return TeamCarRequests.newCommentRequest(commentType, operType, anchorId, orderId, star, content, null);
    }

    public Observable<HttpResponse2<GameTeamBeatModel>> postBeat(String liveId, String uid, String type, String rid) {
        return TeamCarRequests.newBeatRequest(liveId, uid, type, rid, null);
    }
}
