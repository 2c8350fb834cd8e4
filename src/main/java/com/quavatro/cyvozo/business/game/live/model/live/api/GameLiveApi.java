/*
 * Gives callers one shared entry point for the game-live HTTP calls. Each fetch method forwards
 * its arguments to the matching GameLiveRequests builder and returns that builder's Observable of
 * an HttpResponse2. Every forward passes a null callback, so the returned Observable is the
 * caller's handle on the result. The only state is the lazily created singleton.
 */
package com.quavatro.cyvozo.business.game.live.model.live.api;

import com.quavatro.cyvozo.business.game.live.channel.GameChannelListModel;
import com.quavatro.cyvozo.business.game.live.doubleplayer.GameSubScreenVideoModel;
import com.quavatro.cyvozo.business.game.live.publicchat.PublicDanmakuListModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveStreamPushStatusModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class GameLiveApi {
    /**
     * volatile lets a thread that reads a non-null instance outside the lock also see the fully
     * constructed object.
     */
    private static volatile GameLiveApi instance;

    public static GameLiveApi getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (GameLiveApi.class) {
                if (instance == null) {
                    instance = new GameLiveApi();
                }
            }
        }
        return instance;
    }

    public Observable<HttpResponse2<LiveStatModel>> fetchLiveStat(String id, String url) {
        return GameLiveRequests.buildLiveStat(id, url, null);
    }

    public Observable<HttpResponse2<PublicDanmakuListModel>> fetchDanmakuList() {
        return GameLiveRequests.buildDanmakuList(null);
    }

    public Observable<HttpResponse2<LiveStreamPushStatusModel>> fetchPushStatus(String uid, String id) {
        return GameLiveRequests.buildPushStatus(uid, id, null);
    }

    public Observable<HttpResponse2<GameSubScreenVideoModel>> fetchSubScreenVideo(int anthurId) {
        return GameLiveRequests.buildSubScreenVideo(anthurId, null);
    }

    /**
     * The response type is left raw because buildChatHistory asks for the body as a String rather
     * than a model class.
     */
    public Observable<HttpResponse2> fetchChatHistory(String liveId) {
        return GameLiveRequests.buildChatHistory(liveId, null);
    }

    public Observable<HttpResponse2<GameChannelListModel>> fetchChannelList(String tab_key, String from) {
        return GameLiveRequests.buildChannelList(tab_key, from, null);
    }
}
