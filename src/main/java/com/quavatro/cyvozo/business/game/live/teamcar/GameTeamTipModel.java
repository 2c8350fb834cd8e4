package com.quavatro.cyvozo.business.game.live.teamcar;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * A team car tip pushed by the room ("tip"): the text to show.
 */
public class GameTeamTipModel extends BaseModel {
    public String mc;
}
