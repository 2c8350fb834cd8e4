package com.quavatro.cyvozo.business.audio.audience.view.adapter.holder;

import android.view.View;

import com.quavatro.cyvozo.business.audio.audience.view.adapter.ManagerManageAdapter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.List;

/**
 * One user of the room's manager candidates list: portrait, nick and the button that hands the user to the
 * listener.
 */
public class AddUserViewHolder extends UserActionViewHolder {
    private final ManagerManageAdapter.ManagerAddListener listener;

    /** The users already chosen; a chosen user's button shows selected. */
    public void setUserList(List<UserModel> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public AddUserViewHolder(View itemView, ManagerManageAdapter.ManagerAddListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    protected void onAction(UserModel user) {
        if (listener != null) {
            listener.onAddItemClick(user);
        }
    }
}
