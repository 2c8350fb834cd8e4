package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.userlist.RoomUserListManager;
import com.quavatro.cyvozo.business.room.userlist.RoomUsersView;

/**
 * Sub-module that refreshes the room user list through its view when the list manager reports
 * updates.
 */
public class RoomUsersModule extends BaseSubModule implements RoomUserListManager.RoomUserListListener {
    private final ValueSupplier<RoomUsersView> usersView;

    public RoomUsersModule(RoomFragment2 fragment, ValueSupplier<RoomUsersView> usersView) {
        super(fragment);
        this.usersView = usersView;
    }

    public void registerListener() {
        RoomUserListManager.getInstance().addListener(this);
    }

    @Override
    public void reconnectSioIfNeeded() {
        // without a socket connection the user list has to be requested directly
        if (!RoomManager.ins().isSioConnected && RoomManager.ins().isInRoom) {
            // A room id is needed before a request is made, so an empty id skips it.
            RoomUsersView view = usersView.get();
            if (view != null && !TextUtils.isEmpty(view.getRoomId())) {
                view.requestUsersIfNeeded();
            }
        }
    }

    /**
     * The room's view is made after the room screen has resumed, so the module hears the screen's
     * later resumes from here on and asks for the list once now.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerListener();
        reconnectSioIfNeeded();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears all listeners of the shared manager, not only this module.
        RoomUserListManager.getInstance().clearListener();

        RoomUsersView view = usersView.get();
        if (view != null) {
            view.unregisterActions();
        }
    }
}
