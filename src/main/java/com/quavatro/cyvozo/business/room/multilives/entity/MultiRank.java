/*
 * Serializable ranking row pairing an int gold amount with a user.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

public class MultiRank implements Serializable {
    private int gold;

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * user is public and also has a getter and setter, so it can be read or written either way;
     * gold is reachable only through its accessors.
     */
    public UserModel user;
}
