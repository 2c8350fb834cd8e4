/*
 * Plain holder bundling a user with an index, a label and an int array in public fields, stored as
 * given without checks.
 */
package com.quavatro.cyvozo.business.game.live.doubleplayer;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class PlayerInfo {
    public UserModel user;
    public int index;
    public String label;
    public int[] values;

    public PlayerInfo(UserModel user, int index, String label, int[] values) {
        this.user = user;
        this.index = index;
        this.label = label;
        this.values = values;
    }

}
