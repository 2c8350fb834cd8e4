/*
 * Stand-in for Tencent Tinker's TinkerLoadLibrary (hot-patch loader, not served by Maven Central):
 * with no patch installed there is no patched native library to put on the load path.
 */
package com.tencent.tinker.lib.library;

import android.content.Context;

public class TinkerLoadLibrary {
    /**
     * Returns whether a patched copy of the library was installed; this host has no patches.
     */
    public static boolean installNavitveLibraryABI(Context context, String currentABI) {
        return false;
    }
}
