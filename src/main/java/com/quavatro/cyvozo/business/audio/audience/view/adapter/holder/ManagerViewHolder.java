package com.quavatro.cyvozo.business.audio.audience.view.adapter.holder;

import android.view.View;

import com.quavatro.cyvozo.business.audio.audience.view.adapter.ManagerManageAdapter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * One user of the room's managers list: portrait, nick and the button that hands the user to the
 * listener.
 */
public class ManagerViewHolder extends UserActionViewHolder {
    private final ManagerManageAdapter.ManagerCancelListener listener;

    public ManagerViewHolder(View itemView, ManagerManageAdapter.ManagerCancelListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    protected void onAction(UserModel user) {
        if (listener != null) {
            listener.onCancelItemClick(user);
        }
    }
}
