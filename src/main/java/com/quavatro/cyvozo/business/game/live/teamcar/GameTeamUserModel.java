package com.quavatro.cyvozo.business.game.live.teamcar;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * A rider of a team car; its user card opens like any room user's.
 */
public class GameTeamUserModel extends UserModel {
}
