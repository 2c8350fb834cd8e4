/*
 * Pairs a granted flag with a UserModel; both are private, set only by the constructor, with no
 * accessors.
 */
package com.quavatro.cyvozo.business.me.data;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class UserPermissionState {
    private boolean granted;
    private UserModel user;

    public UserPermissionState(boolean granted, UserModel user) {
        this.granted = granted;
        this.user = user;
    }
}
