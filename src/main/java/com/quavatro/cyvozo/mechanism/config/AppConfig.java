package com.quavatro.cyvozo.mechanism.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AppInfoUtils;
import com.quavatro.cyvozo.business.room.helper.ServiceInfoHelper;

/**
 * The app's start-up facts and settings: whether this run is the first one after the app was
 * installed or updated (isFirstAppInstall) and whether no version of the app ran on this device
 * before (isRealFirstInstall), worked out once when the class is first used, and the address prefix
 * of the image resizing service.
 */
public final class AppConfig {

    private static final String PREFS = "app_config";
    private static final String KEY_LAUNCHED_VERSION = "launched_version";

    /** True on the first run of the installed version (a fresh install or an update). */
    public static final boolean isFirstAppInstall;
    /** True on the first run of a fresh install: no version of the app ran before. */
    public static final boolean isRealFirstInstall;

    static {
        Context context = AppContext.getContext();
        boolean first = false;
        boolean realFirst = false;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            long current = AppInfoUtils.getVersionCode(context);
            long launched = prefs.getLong(KEY_LAUNCHED_VERSION, -1L);
            realFirst = launched == -1L;
            first = launched != current;
            if (first) {
                prefs.edit().putLong(KEY_LAUNCHED_VERSION, current).apply();
            }
        }
        isFirstAppInstall = first;
        isRealFirstInstall = realFirst;
    }

    private AppConfig() {
    }

    /** The address of the image resizing service that image URLs are appended to ("" when none). */
    public static String getImageScalePrefix() {
        return ServiceInfoHelper.getServiceInfo("IMAGE_SCALE");
    }
}
