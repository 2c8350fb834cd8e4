package com.quavatro.cyvozo.business.game.live.teamcar;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The anchor's team page (GAME_TOGETHER_GET): the url the title bar opens to join the team.
 */
public class GameTeamUrlModel extends BaseModel {
    public String url;
}
