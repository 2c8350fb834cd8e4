package com.quavatro.cyvozo.mechanism.permission;

import android.Manifest;

import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;

/**
 * The runtime permissions the app asks for: at start (phone state and storage), and by feature.
 */
public final class PermissionConfig {

    public static final String[] PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] START_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionConfig() {
    }

    /** True when every start permission is granted. */
    public static boolean hasAllPermissions() {
        return PermissionHelper.hasPermissions(START_PERMISSIONS);
    }
}
