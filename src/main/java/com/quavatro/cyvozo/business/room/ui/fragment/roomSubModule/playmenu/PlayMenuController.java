/*
 * Creates the play menu controller for a room. The real implementation is used only when the chat
 * feature flag is on, and a no-op one otherwise.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.playmenu;

import com.quavatro.cyvozo.business.room.ui.FeatureFlags;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.RoomSubModuleListener;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog.UserInfoDialogListener;

public interface PlayMenuController extends RoomSubModuleListener {

    /**
     * The second argument 1 is passed through to the implementation's base module constructor.
     */
    public static PlayMenuController create(RoomFragment2 roomFragment2) {
        if (FeatureFlags.isChatEnabled()) {
            return new PlayMenuControllerImpl(roomFragment2, 1);
        }
        return new NoOpPlayMenuController();
    }

    /** 按直播类型刷新面板。 */
    void refreshByLiveType();

    /** 隐藏面板。 */
    void hideMenu();

    /**
     * The listener may arrive before the menu exists, and the implementation keeps it until then.
     */
    void setPrivateChatListener(UserInfoDialogListener userInfoDialogListener);

    /**
     * Reloads the menu's play content, and does nothing when the menu has not been created.
     */
    void reloadMenu();
}
