package com.quavatro.cyvozo.business.game.live.teamcar;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * A team car tip pushed by the room ("tip"): the text to show (mc).
 */
public class GameTeamTipModel extends BaseModel {
    public String mc;
}
