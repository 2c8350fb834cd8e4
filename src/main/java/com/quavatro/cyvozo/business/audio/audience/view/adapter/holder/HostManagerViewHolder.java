package com.quavatro.cyvozo.business.audio.audience.view.adapter.holder;

import android.view.View;

import com.quavatro.cyvozo.business.audio.audience.view.adapter.HostManageAdapter;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * One user of the room's hosts list: portrait, nick and the button that hands the user to the
 * listener.
 */
public class HostManagerViewHolder extends UserActionViewHolder {
    private final HostManageAdapter.HostCancelListener listener;

    public HostManagerViewHolder(View itemView, HostManageAdapter.HostCancelListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    protected void onAction(UserModel user) {
        if (listener != null) {
            listener.onCancelHostItemClick(user);
        }
    }
}
