package com.quavatro.cyvozo.business.game.live.doubleplayer;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The anchor's second-screen video (GAME_GET_SUBSCREEN_VIDEO): the stream url the small player
 * plays beside the main one.
 */
public class GameSubScreenVideoModel extends BaseModel {
    public String url;
}
