/*
 * Holds one player-open model as a single hand-off between a setter and a reader:
 * getPlayerOpenInfo returns the stored value and clears it, so a second read without a new set
 * returns null.
 */
package com.quavatro.cyvozo.mechanism.log.player;

import com.quavatro.cyvozo.mechanism.log.model.PlayerOpenInfoModel;

public class PlayerOpenInfoHolder {

    private static final PlayerOpenInfoHolder instance = new PlayerOpenInfoHolder();

    public static PlayerOpenInfoHolder getInstance() {
        return instance;
    }

    private PlayerOpenInfoHolder() {
    }

    public void setPlayerOpenInfo(PlayerOpenInfoModel model) {
        playerOpenInfo = model;
    }

    public PlayerOpenInfoModel getPlayerOpenInfo() {
        PlayerOpenInfoModel result = playerOpenInfo;
        playerOpenInfo = null;
        return result;
    }


    private PlayerOpenInfoModel playerOpenInfo;
}
