package com.quavatro.cyvozo.business.game.live.teamcar.teamcar;

import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamBeatModel;
import com.quavatro.cyvozo.business.game.live.teamcar.GameTeamCarSetModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

/**
 * Asynchronous team car calls. Each result is delivered once through the supplied HttpCallback, as
 * data plus code.
 */
public interface TeamCarService {
    /**
     * The callback gets null data and code -1 when the request fails or returns no data.
     */
    void requestTeamCarSet(String str, int i, HttpCallback<GameTeamCarSetModel> httpCallback);

    void sendBeat(String str, String str2, String str3, String str4, HttpCallback<GameTeamBeatModel> httpCallback);

    void submitComment(String str, String str2, int i, int i2, int i3, String str3, HttpCallback<BaseModel> httpCallback);
}
