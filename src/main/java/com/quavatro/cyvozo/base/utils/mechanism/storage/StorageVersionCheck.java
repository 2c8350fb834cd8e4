package com.quavatro.cyvozo.base.utils.mechanism.storage;

import android.os.Build;

/**
 * Whether the device keeps apps to scoped storage (Android 10 and later), where shared files go
 * through MediaStore and writing them needs no storage permission.
 */
public final class StorageVersionCheck {

    private StorageVersionCheck() {
    }

    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Writing shared storage asks for WRITE_EXTERNAL_STORAGE only before scoped storage. */
    public static boolean needsWritePermission() {
        return !isScopedStorage();
    }
}
