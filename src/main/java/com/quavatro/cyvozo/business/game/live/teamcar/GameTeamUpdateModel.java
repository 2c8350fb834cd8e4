package com.quavatro.cyvozo.business.game.live.teamcar;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The room's notice ("upd") that part of the team car changed: which part (tpl, e.g.
 * "passengerslist") and the server list id.
 */
public class GameTeamUpdateModel extends BaseModel {
    public String tpl;
    public String listid;
}
