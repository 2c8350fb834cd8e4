package com.quavatro.cyvozo.base.utils.mechanism.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

/**
 * Asks the launcher to pin a home-screen shortcut that opens the given activity.
 */
public class ShortcutCreator {

    public static void createShortcut(Context context, Class<?> target, String label, int iconRes) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            return;
        }
        Intent launch = new Intent(context, target);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        ShortcutInfo info = new ShortcutInfo.Builder(context, target.getName())
                .setShortLabel(label)
                .setIcon(Icon.createWithResource(context, iconRes))
                .setIntent(launch)
                .build();
        manager.requestPinShortcut(info, null);
    }
}
