package com.quavatro.cyvozo.business.room.link.presentation.main.base;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.wellara.core.framework.ServiceLocator;

/**
 * A link update's "blk" list names the users the room has shut out of linking; while the
 * logged-in user is among them, the update is not for them.
 */
public final class LinkBlockChecker {

    private LinkBlockChecker() {
    }

    public static boolean isBlocked(int[] blk) {
        if (blk == null) {
            return false;
        }
        LoginService login = ServiceLocator.getInstance().getService(LoginService.class);
        int uid = login == null ? 0 : login.getUid();
        for (int id : blk) {
            if (id == uid) {
                return true;
            }
        }
        return false;
    }
}
