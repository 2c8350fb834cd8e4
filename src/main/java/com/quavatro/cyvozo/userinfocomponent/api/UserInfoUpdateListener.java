/*
 * Receives the previous and new user whenever the user info is updated.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public interface UserInfoUpdateListener {
    void onUserInfoUpdated(UserModel oldValue, UserModel newUser);
}
