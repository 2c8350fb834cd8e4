package com.quavatro.cyvozo.base.utils.android;

import android.os.Build;

/**
 * What the platform the app runs on supports.
 */
public final class AndroidSettings {

    /** ClipData and ClipboardManager.setPrimaryClip (API 11). */
    public static final boolean supportsClipData = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /** Hardware-accelerated drawing (API 11). */
    public static final boolean isHardwareRenderEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /** Dangerous permissions are granted at run time (API 23). */
    public static final boolean needsRuntimePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    /** A Xiaomi (MIUI) device, whose own permission manager also guards location. */
    public static final boolean isMiuiDevice = "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);

    private AndroidSettings() {
    }
}
