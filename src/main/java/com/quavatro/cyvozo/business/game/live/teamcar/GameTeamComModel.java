package com.quavatro.cyvozo.business.game.live.teamcar;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

/**
 * The room's notice ("com") that the team car's comment was made; it carries no fields.
 */
public class GameTeamComModel extends BaseModel {
}
