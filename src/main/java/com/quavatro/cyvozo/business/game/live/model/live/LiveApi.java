package com.quavatro.cyvozo.business.game.live.model.live;

import com.cyvozo.gift.floating.adredpacket.callback.ResultCallback;
import com.quavatro.cyvozo.business.game.live.doubleplayer.GameSubScreenVideoModel;
import com.quavatro.cyvozo.business.game.live.publicchat.PublicDanmakuListModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;

import rx.Subscription;

/**
 * The game room's live requests, each handing its result to a callback on the main thread
 * (null and -1 on failure). Unsubscribing the returned Subscription drops the result.
 */
public interface LiveApi {

    Subscription fetchLiveStat(String id, String stream, ResultCallback<LiveStatModel> callback);

    Subscription getPublicDanmakuList(ResultCallback<PublicDanmakuListModel> callback);

    Subscription getSubScreenVideo(int uid, ResultCallback<GameSubScreenVideoModel> callback);

    /** The room's recent chat as the raw JSON body (its "response" array holds message entities). */
    Subscription getPublicMessages(String liveId, ResultCallback<String> callback);
}
