/*
 * Builds each game-live GET request. A method fills a fresh param object with its arguments and
 * pairs it with an HttpResponse2 that names the model class for the body. It then hands both, plus
 * the caller's callback, to HttpRequester.requestGet and returns its Observable. The methods are
 * package-private, so GameLiveApi is the route other packages use. Nothing is kept between calls.
 */
package com.quavatro.cyvozo.business.game.live.model.live.api;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.game.live.channel.GameChannelListModel;
import com.quavatro.cyvozo.business.game.live.doubleplayer.GameSubScreenVideoModel;
import com.quavatro.cyvozo.business.game.live.model.live.request.LiveStreamPushStatusParam;
import com.quavatro.cyvozo.business.game.live.model.live.request.ReqChannelListParam;
import com.quavatro.cyvozo.business.game.live.model.live.request.ReqChatHistoryParam;
import com.quavatro.cyvozo.business.game.live.model.live.request.ReqDanmakuListParam;
import com.quavatro.cyvozo.business.game.live.model.live.request.ReqGameSubScreenVideoParam;
import com.quavatro.cyvozo.business.game.live.model.live.request.ReqLiveStatParam;
import com.quavatro.cyvozo.business.game.live.publicchat.PublicDanmakuListModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveStreamPushStatusModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class GameLiveRequests {
    static Observable<HttpResponse2<LiveStatModel>> buildLiveStat(String id, String url,
            HttpCallback<HttpResponse2<LiveStatModel>> callback) {
        ReqLiveStatParam param = new ReqLiveStatParam();
        param.url = url;
        param.id = id;
        // creator is not an argument. It is read at call time from the LoginService obtained
        // through ServiceLocator, so every stat request carries whatever uid that service reports
        // at that moment.
        param.creator = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // LiveStatModel.class tells HttpResponse2 which type the body becomes. Every builder here
        // passes the same trailing (byte) 0 argument.
        return HttpRequester.requestGet(param, new HttpResponse2(LiveStatModel.class), callback, (byte) 0);
    }

    static Observable<HttpResponse2<PublicDanmakuListModel>> buildDanmakuList(HttpCallback<HttpResponse2<PublicDanmakuListModel>> callback) {
        // The danmaku request has no parameters of its own; the empty ReqDanmakuListParam exists
        // only to carry its annotation's url key.
        return HttpRequester.requestGet(new ReqDanmakuListParam(), new HttpResponse2(PublicDanmakuListModel.class), callback, (byte) 0);
    }

    static Observable<HttpResponse2<LiveStreamPushStatusModel>> buildPushStatus(String hostId, String liveId, HttpCallback<HttpResponse2<LiveStreamPushStatusModel>> callback) {
        LiveStreamPushStatusParam param = new LiveStreamPushStatusParam();
        // hostId and liveId receive, in that order, the uid and id arguments of
        // GameLiveApi.fetchPushStatus.
        param.hostId = hostId;
        param.liveId = liveId;
        return HttpRequester.requestGet(param, new HttpResponse2(LiveStreamPushStatusModel.class), callback, (byte) 0);
    }

    static Observable<HttpResponse2<GameSubScreenVideoModel>> buildSubScreenVideo(int anchor, HttpCallback<HttpResponse2<GameSubScreenVideoModel>> callback) {
        ReqGameSubScreenVideoParam param = new ReqGameSubScreenVideoParam();
        // The int that GameLiveApi receives as anthurId arrives here as anchor and is stored
        // unchanged.
        param.anchor = anchor;
        return HttpRequester.requestGet(param, new HttpResponse2(GameSubScreenVideoModel.class), callback, (byte) 0);
    }

    static Observable<HttpResponse2> buildChatHistory(String liveid, HttpCallback<HttpResponse2> callback) {
        ReqChatHistoryParam param = new ReqChatHistoryParam();
        param.liveid = liveid;
        // HttpResponse2 keeps the body as a String, so callers parse it themselves.
        return HttpRequester.requestGet(param, new HttpResponse2(String.class), callback, (byte) 0);
    }

    static Observable<HttpResponse2<GameChannelListModel>> buildChannelList(String tab_key, String from, HttpCallback<HttpResponse2<GameChannelListModel>> callback) {
        ReqChannelListParam param = new ReqChannelListParam();
        // tab_key and from are copied as given, with no check and no default filled in.
        param.tab_key = tab_key;
        param.from = from;
        return HttpRequester.requestGet(param, new HttpResponse2(GameChannelListModel.class), callback, (byte) 0);
    }

}
