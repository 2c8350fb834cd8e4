package com.quavatro.cyvozo.business.game.live.teamcar;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The answer to a team car request (GAME_PASSENGERS): the car of the live.
 */
public class GameTeamCarSetModel extends BaseModel {
    public GameTeamCarBaseModel infos;
}
