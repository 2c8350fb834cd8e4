package com.quavatro.cyvozo.base.utils;

/** Strings of the app's resources, read through the application context. */
public class ResourceUtils {

    public static String getString(int resId) {
        return AppContext.getString(resId);
    }
}
