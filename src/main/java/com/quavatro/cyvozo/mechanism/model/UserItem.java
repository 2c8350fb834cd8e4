/*
 * Wraps a UserModel with muted and pinned flags, which stay false unless the three-argument
 * constructor sets them.
 */
package com.quavatro.cyvozo.mechanism.model;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class UserItem {
    public UserModel user;
    public boolean muted = false;
    public boolean pinned = false;

    public UserItem(UserModel user){
        this.user = user;
    }

    public UserItem(UserModel user, boolean muted, boolean pinned){
        this.user = user;
        this.muted = muted;
        this.pinned = pinned;
    }
}
