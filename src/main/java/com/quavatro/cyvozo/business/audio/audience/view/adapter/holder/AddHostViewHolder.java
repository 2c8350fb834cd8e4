package com.quavatro.cyvozo.business.audio.audience.view.adapter.holder;

import android.view.View;

import com.quavatro.cyvozo.business.audio.audience.view.adapter.HostManageAdapter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.util.ArrayList;

/**
 * One user of the room's host candidates list: portrait, nick and the button that hands the user to the
 * listener.
 */
public class AddHostViewHolder extends UserActionViewHolder {
    private final HostManageAdapter.HostAddListener listener;

    /** The users already chosen; a chosen user's button shows selected. */
    public void setHostList(ArrayList<UserModel> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public AddHostViewHolder(View itemView, HostManageAdapter.HostAddListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    protected void onAction(UserModel user) {
        if (listener != null) {
            listener.onAddHostItemClick(user);
        }
    }
}
