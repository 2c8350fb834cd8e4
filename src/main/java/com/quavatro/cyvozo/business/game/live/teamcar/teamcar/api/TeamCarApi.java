package com.quavatro.cyvozo.business.game.live.teamcar.teamcar.api;

import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamBeatModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamCarSetModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * Lazily created singleton. Its methods return observables only and leave subscribing and
 * threading to the caller.
 */
public final class TeamCarApi {
    private static TeamCarApi instance;

    private TeamCarApi() {
    }

    /**
     * Double-checked creation, so concurrent first calls build the instance only once inside the
     * class lock.
     */
    public static TeamCarApi getInstance() {
        if (instance == null) {
            synchronized (TeamCarApi.class) {
                if (instance == null) {
                    instance = new TeamCarApi();
                }
            }
        }
        return instance;
    }

    public Observable<HttpResponse2<GameTeamCarSetModel>> fetchTeamCarSet(String str, int i) {
        // A null callback is passed here, so the result is available only through the returned
        // observable.
        return TeamCarRequests.newTeamCarSetRequest(str, i, null);
    }

    public Observable<HttpResponse2<BaseModel>> postComment(String str, String str2, int i, int i2, int i3, String str3) {
        // A null callback is passed, so the comment result comes only through the returned
        // observable.
        return TeamCarRequests.newCommentRequest(str, str2, i, i2, i3, str3, null);
    }

    public Observable<HttpResponse2<GameTeamBeatModel>> postBeat(String str, String str2, String str3, String str4) {
        return TeamCarRequests.newBeatRequest(str, str2, str3, str4, null);
    }
}
