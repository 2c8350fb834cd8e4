package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.playmenu;

import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog.UserInfoDialogListener;

/**
 * The play menu of a room whose chat is switched off: every call does nothing.
 */
class NoOpPlayMenuController implements PlayMenuController {
    @Override
    public void refreshByLiveType() {
    }

    @Override
    public void hideMenu() {
    }

    @Override
    public void setPrivateChatListener(UserInfoDialogListener userInfoDialogListener) {
    }

    @Override
    public void reloadMenu() {
    }
}
