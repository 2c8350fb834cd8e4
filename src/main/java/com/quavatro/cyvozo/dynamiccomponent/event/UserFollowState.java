/*
 * Pairs a following flag with a UserModel in private fields that only the constructor sets and
 * that are read through getFollowing and getUser, so a changed state needs a new instance.
 */
package com.quavatro.cyvozo.dynamiccomponent.event;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class UserFollowState {
    private boolean following;
    private UserModel user;

    public UserFollowState(boolean following, UserModel user) {
        this.following = following;
        this.user = user;
    }

    public boolean getFollowing() {
        return following;
    }

    public UserModel getUser() {
        return user;
    }
}
