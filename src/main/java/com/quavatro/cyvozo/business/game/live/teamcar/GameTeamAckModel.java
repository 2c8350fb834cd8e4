package com.quavatro.cyvozo.business.game.live.teamcar;

import com.quavatro.cyvozo.business.game.live.colors.ArgbColor;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The room's answer to a team car request ("user_ack_car" and the like): the request (act), its
 * extra value (ext_str, e.g. the seat), its result and the car's colours.
 */
public class GameTeamAckModel extends BaseModel {
    public String act;
    public String ext_str;
    public ArgbColor gcl;
}
