package com.quavatro.cyvozo.business.game.live.teamcar;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The answer to a team car heartbeat: when to beat next (data.interval, ms).
 */
public class GameTeamBeatModel extends BaseModel {
    public BeatData data;

    public static class BeatData {
        public long interval;
    }
}
