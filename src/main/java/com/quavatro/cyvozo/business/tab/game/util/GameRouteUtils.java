package com.quavatro.cyvozo.business.tab.game.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Whether a page can be handed to another app: true only when the app of the given package is
 * installed on this phone (a blank package names no app).
 */
public final class GameRouteUtils {

    private GameRouteUtils() {
    }

    public static boolean canRoute(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
