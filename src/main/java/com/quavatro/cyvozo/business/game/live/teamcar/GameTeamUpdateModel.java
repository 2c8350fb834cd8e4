package com.quavatro.cyvozo.business.game.live.teamcar;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * A team car update pushed by the room ("upd"): the template to show and the server list id it
 * belongs to.
 */
public class GameTeamUpdateModel extends BaseModel {
    public String tpl;
    public String listid;
}
