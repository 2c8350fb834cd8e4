/*
 * Immutable holder for one contributor row: name, score, avatar, level and the related UserModel,
 * all set once in the constructor and read only through getters.
 */
package com.quavatro.cyvozo.business.room.bottomvp.domain.entity;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class ContributorEntry {
    private String name;
    private int score;
    private String avatar;
    private int level;
    private UserModel user;

    public ContributorEntry(String name, int score, String avatar, int level, UserModel user) {
        this.name = name;
        this.score = score;
        this.avatar = avatar;
        this.level = level;
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public UserModel getUser() {
        return user;
    }
}
