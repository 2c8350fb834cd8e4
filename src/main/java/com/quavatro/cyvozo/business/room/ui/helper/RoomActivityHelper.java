package com.quavatro.cyvozo.business.room.ui.helper;

import android.app.Activity;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;

/**
 * Lays a room's screen out under a see-through status bar. Once a room screen is set up so, its
 * views that sit at the top (users bar, PK window, watermark, channel list) are moved down by the
 * status bar's height.
 */
public final class RoomActivityHelper {

    private static volatile boolean immersive;

    private RoomActivityHelper() {
    }

    /** Called by each room screen as it is created. */
    public static void init(Activity activity) {
        if (activity == null || !StatusBarUtil.isSupported()) {
            return;
        }
        StatusBarUtil.setTranslucent(activity);
        immersive = true;
    }

    /** Whether the room screens draw under the status bar. */
    public static boolean isImmersive() {
        return immersive;
    }
}
