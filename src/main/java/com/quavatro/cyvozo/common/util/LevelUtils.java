package com.quavatro.cyvozo.common.util;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AppInfoUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.wellara.core.framework.ServiceLocator;

/**
 * The signed-in user's level and the level thresholds that the server sends as text; the app
 * version code that an upgrade offer is compared with.
 */
public final class LevelUtils {

    private LevelUtils() {
    }

    /** The signed-in user's level; 0 when nobody is signed in. */
    public static int getCurrentLevel() {
        UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        return user == null ? 0 : user.level;
    }

    /** A level sent as text ("12"); throws NumberFormatException when it is no number. */
    public static int parseLevel(String level) {
        return Integer.parseInt(level.trim());
    }

    /** An app version code sent as text ("1234"); throws NumberFormatException when it is no number. */
    public static int parseVersion(String version) {
        return Integer.parseInt(version.trim());
    }

    /** This install's version code. */
    public static int getCurrentVersion() {
        return AppInfoUtils.getVersionCode(AppContext.getContext());
    }
}
