/*
 * Groups two listener contracts: one receives a loaded list of users with a count or an error
 * message, the other reports whether an action was confirmed or cancelled.
 */
package com.quavatro.cyvozo.business.user.account;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

public interface AccountCallbacks {
    public interface UserListCallback {
        void onUsersLoaded(ArrayList<UserModel> list, int count);

        void onError(String error);
    }
    public interface ActionCallback {
        void onConfirm();

        void onCancel();
    }
}
