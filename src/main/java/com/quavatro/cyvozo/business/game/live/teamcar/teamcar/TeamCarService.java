/*
 * Declares the three asynchronous calls for a live room's team car feature: loading its set by
 * room and host id, sending a beat, and submitting a rated comment, each reporting through an
 * HttpCallback.
 */
package com.quavatro.cyvozo.business.game.live.teamcar.teamcar;

import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamBeatModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamCarSetModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public interface TeamCarService {
    void requestTeamCarSet(String liveId, int liveUid, HttpCallback<GameTeamCarSetModel> httpCallback);

    void sendBeat(String liveId, String uid, String type, String rid, HttpCallback<GameTeamBeatModel> httpCallback);

    void submitComment(String commentType, String operType, int anchorId, int orderId, int star, String content, HttpCallback<BaseModel> httpCallback);
}
