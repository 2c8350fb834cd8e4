/*
 * Pairs a UserModel with a selected flag fixed at construction; no setters exist, so a changed
 * selection needs a new instance.
 */
package com.quavatro.cyvozo.business.user.follow.model;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * Selection state of a {@link UserModel}.
 */
public class FollowUserState {

    private boolean selected;
    private UserModel user;

    public FollowUserState(boolean selected, UserModel user) {
        this.selected = selected;
        this.user = user;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public UserModel getUser() {
        return user;
    }
}
