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

    /** Display.getRealSize, the size with the system bars (API 17). */
    public static final boolean isJellyBeanMr1OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    /** Screen capture through MediaProjection (API 21). */
    public static final boolean SUPPORTS_SCREEN_RECORD = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /** AsyncTask.executeOnExecutor (API 11). */
    public static final boolean useExecutor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /** The audio record bar's left side image takes taps; no platform limits it. */
    public static final boolean SIDE_IMAGES_ENABLED = true;

    /** The WebView provider's APK is added to the app's shared libraries, so web pages find its resources (API 24). */
    public static final boolean webViewSharedLibrary = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    private AndroidSettings() {
    }
}
